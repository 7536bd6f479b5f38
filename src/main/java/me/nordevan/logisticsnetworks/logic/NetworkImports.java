package me.nordevan.logisticsnetworks.logic;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.nordevan.logisticsnetworks.data.ChannelType;
import me.nordevan.logisticsnetworks.data.LogisticsNetwork;
import me.nordevan.logisticsnetworks.data.NetworkRegistry;
import me.nordevan.logisticsnetworks.data.NodeRef;
import me.nordevan.logisticsnetworks.data.ServerRackLinks;
import me.nordevan.logisticsnetworks.entity.LogisticsNodeEntity;

import net.minecraft.server.MinecraftServer;

/// The network's import targets per channel type and channel, resolved
/// lazily and at most once per instance.
///
/// `get` extends the resolved set with the [BridgedImports] targets
/// for `(type, channel)` when the network has [ServerRackLinks].
public final class NetworkImports {
    private final List<NodeRef>[][] refs;
    private final Map<UUID, LogisticsNodeEntity> nodes;
    private final List<ServerRackLinks.Link> links;
    private final NetworkRegistry registry;
    private final MinecraftServer server;
    private final Map<UUID, Boolean> dimensionalCache;

    /**
     * Nine channels per type are assumed here, so a channel index of 9 or more would go out of
     * bounds.
     */
    private final List<TransferEngine.ImportTarget>[][] resolved = new List[ChannelType.values().length][LogisticsNodeEntity.CHANNELS];

    NetworkImports(LogisticsNetwork network, Map<UUID, LogisticsNodeEntity> nodes,
                   List<ServerRackLinks.Link> links, NetworkRegistry registry,
                   MinecraftServer server, Map<UUID, Boolean> dimensionalCache) {
        this.refs = refs(network);
        this.nodes = nodes;
        this.links = links;
        this.registry = registry;
        this.server = server;
        this.dimensionalCache = dimensionalCache;
    }

    /// Resolves the import targets on first request and caches them.
    public List<TransferEngine.ImportTarget> get(ChannelType type, int channel) {
        var row = resolved[type.ordinal()];
        // A resolved empty list is non-null, so channels without targets are resolved only once
        // too.
        if (row[channel] == null) {
            List<NodeRef> local = refs[type.ordinal()][channel];
            List<TransferEngine.ImportTarget> targets = local.isEmpty()
                    ? List.of()
                    : TransferEngine.resolveImports(local, channel, nodes);
            // Local targets first, bridged ones appended.
            row[channel] = links.isEmpty()
                    ? targets
                    : BridgedImports.extend(targets, type, channel, links, registry, server, dimensionalCache);
        }
        return row[channel];
    }

    /// Import refs indexed by channel type, then channel.
    static List<NodeRef>[][] refs(LogisticsNetwork network) {
        // The order must follow `ChannelType` ordinals, since `get` indexes this array by
        // `type.ordinal()`.
        return new List[][]{
                network.getItemImports(),
                network.getFluidImports(),
                network.getEnergyImports(),
                network.getChemicalImports(),
                network.getSourceImports(),
        };
    }
}
