/*
 * Tracks a network's id, its name and the ids of its member nodes, plus a cache of which nodes
 * import each resource type on each channel. refresh rebuilds that cache from the live node map.
 * The getters return the arrays as last built, so refresh must run after membership or channel
 * settings change. Before the first refresh, every cell holds null.
 */
package me.nordevan.logisticsnetworks.data;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.nordevan.logisticsnetworks.entity.LogisticsNodeEntity;
import me.nordevan.logisticsnetworks.upgrade.NodeUpgradeData;

/** A named set of nodes, and which of them import each channel type on each channel. */
public final class LogisticsNetwork {
    private final UUID id;
    private String name;
    /**
     * Insertion-ordered, so the import lists follow the order in which nodes joined.
     */
    private final Set<UUID> nodes = new LinkedHashSet<>();
    /**
     * Indexed first by ChannelType ordinal, then by channel index; each cell lists the nodes
     * importing that type on that channel.
     */
    @SuppressWarnings("unchecked")
    private final List<NodeRef>[][] imports = new List[ChannelType.values().length][LogisticsNodeEntity.CHANNELS];

    public LogisticsNetwork(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() { return id; }
    public String getName() { return name; }
    public void setName(String value) { name = value; }
    public Set<UUID> getNodes() { return nodes; }

    /** Rebuilds the import lists from the enabled import channels of the nodes. */
    public void refresh(Map<UUID, LogisticsNodeEntity> all) {
        for (List<NodeRef>[] row : imports) {
            // New lists replace the old ones, so lists handed out earlier keep their old contents.
            for (int channel = 0; channel < LogisticsNodeEntity.CHANNELS; channel++) row[channel] = new ArrayList<>();
        }
        for (UUID member : nodes) {
            LogisticsNodeEntity node = all.get(member);
            // Members missing from the map are skipped here but stay in the member set.
            if (node == null) continue;
            for (int channel = 0; channel < LogisticsNodeEntity.CHANNELS; channel++) {
                ChannelData data = node.getChannel(channel);
                if (!data.isEnabled() || data.getMode() != ChannelMode.IMPORT) continue;
                // Uses the same effective type mask as the graph view, so a channel carrying two
                // types adds the node to both types' lists.
                int types = NodeUpgradeData.effectiveTypes(node, data);
                for (ChannelType type : ChannelType.values()) {
                    if (type.in(types)) imports[type.ordinal()][channel].add(new NodeRef(member));
                }
            }
        }
    }

    public List<NodeRef>[] getItemImports() { return imports[ChannelType.ITEM.ordinal()]; }
    public List<NodeRef>[] getFluidImports() { return imports[ChannelType.FLUID.ordinal()]; }
    public List<NodeRef>[] getEnergyImports() { return imports[ChannelType.ENERGY.ordinal()]; }
    public List<NodeRef>[] getChemicalImports() { return imports[ChannelType.CHEMICAL.ordinal()]; }
    public List<NodeRef>[] getSourceImports() { return imports[ChannelType.SOURCE.ordinal()]; }
}
