/*
 * Captures a node's channel settings, its non-empty filter stacks and its upgrade stacks into a
 * ClipboardSnapshot, and encodes that snapshot. apply writes a snapshot back onto a node. Enums
 * are stored by constant name, slots by index and stacks through StackSnapshot. apply clears the
 * filters of every pasted channel and all upgrade slots before placing stacks, so the target's old
 * stacks do not survive a paste.
 */
package me.nordevan.logisticsnetworks.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import me.nordevan.logisticsnetworks.component.ClipboardSnapshot;
import me.nordevan.logisticsnetworks.component.ClipboardSnapshot.ChannelState;
import me.nordevan.logisticsnetworks.component.StackSnapshot;
import me.nordevan.logisticsnetworks.entity.LogisticsNodeEntity;

import net.minecraft.world.item.ItemStack;

/** Saves a node's copied configuration. */
public final class NodeClipboardConfig {
    /**
     * Stores a constant by its name; decoding an unknown name makes Enum.valueOf throw instead of
     * returning a codec error.
     */
    private static <E extends Enum<E>> Codec<E> enumCodec(Class<E> type) {
        return Codec.STRING.xmap(name -> Enum.valueOf(type, name), Enum::name);
    }

    /**
     * Batches are a list in ChannelType ordinal order. direction is the only optional field here,
     * so entries without it still decode.
     */
    private static final Codec<ChannelState> CHANNEL = RecordCodecBuilder.create(i -> i.group(
            Codec.BOOL.fieldOf("enabled").forGetter(ChannelState::enabled),
            enumCodec(ChannelMode.class).fieldOf("mode").forGetter(ChannelState::mode),
            Codec.INT.fieldOf("types").forGetter(ChannelState::types),
            Codec.INT.listOf().fieldOf("batches").forGetter(ChannelState::batches),
            Codec.INT.fieldOf("recipe_sets").forGetter(ChannelState::recipeSets),
            Codec.INT.fieldOf("tick_delay").forGetter(ChannelState::tickDelay),
            Codec.STRING.xmap(IoSide::byKey, IoSide::key).optionalFieldOf("direction")
                    .forGetter(ChannelState::direction),
            enumCodec(RedstoneMode.class).fieldOf("redstone").forGetter(ChannelState::redstoneMode),
            enumCodec(DistributionMode.class).fieldOf("distribution").forGetter(ChannelState::distributionMode),
            enumCodec(FilterMode.class).fieldOf("filter_mode").forGetter(ChannelState::filterMode),
            Codec.INT.fieldOf("priority").forGetter(ChannelState::priority),
            Codec.STRING.fieldOf("name").forGetter(ChannelState::name),
            Codec.BOOL.fieldOf("round_robin").forGetter(ChannelState::resourceRoundRobin))
            .apply(i, ChannelState::new));

    /**
     * Each filter entry names its channel and slot, so only occupied slots need to be written.
     */
    private static final Codec<ClipboardSnapshot.FilterSlot> FILTER = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("channel").forGetter(ClipboardSnapshot.FilterSlot::channel),
            Codec.INT.fieldOf("slot").forGetter(ClipboardSnapshot.FilterSlot::slot),
            StackSnapshot.CODEC.fieldOf("stack").forGetter(ClipboardSnapshot.FilterSlot::stack))
            .apply(i, ClipboardSnapshot.FilterSlot::new));

    private static final Codec<ClipboardSnapshot.ItemSlot> ITEM = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("slot").forGetter(ClipboardSnapshot.ItemSlot::slot),
            StackSnapshot.CODEC.fieldOf("stack").forGetter(ClipboardSnapshot.ItemSlot::stack))
            .apply(i, ClipboardSnapshot.ItemSlot::new));

    /**
     * Network id and name are optional; a node outside any network captures an empty id.
     */
    public static final Codec<ClipboardSnapshot> CODEC = RecordCodecBuilder.create(i -> i.group(
            CHANNEL.listOf().fieldOf("channels").forGetter(ClipboardSnapshot::channels),
            FILTER.listOf().fieldOf("filters").forGetter(ClipboardSnapshot::filters),
            ITEM.listOf().fieldOf("upgrades").forGetter(ClipboardSnapshot::upgrades),
            Codec.STRING.xmap(UUID::fromString, UUID::toString).optionalFieldOf("network_id")
                    .forGetter(ClipboardSnapshot::networkId),
            Codec.STRING.optionalFieldOf("network").forGetter(ClipboardSnapshot::networkName),
            Codec.BOOL.fieldOf("visible").forGetter(ClipboardSnapshot::visible),
            Codec.STRING.fieldOf("label").forGetter(ClipboardSnapshot::label))
            .apply(i, ClipboardSnapshot::new));

    private NodeClipboardConfig() {
    }

    /** A node's configuration, with the name of the network it is in. */
    public static ClipboardSnapshot capture(LogisticsNodeEntity node, Optional<String> networkName) {
        // One state per channel, in channel order, so apply can pair states with channels by
        // index.
        List<ChannelState> channels = new ArrayList<>();
        List<ClipboardSnapshot.FilterSlot> filters = new ArrayList<>();
        for (int index = 0; index < LogisticsNodeEntity.CHANNELS; index++) {
            ChannelData c = node.getChannel(index);
            // Batches are listed by ChannelType ordinal, which is how apply reads them back. The
            // IO side is always captured as present.
            channels.add(new ChannelState(c.isEnabled(), c.getMode(), c.getTypes(),
                    Arrays.stream(ChannelType.values()).map(c::getBatch).toList(), c.getRecipeSets(), c.getTickDelay(),
                    Optional.of(c.getIoSide()), c.getRedstoneMode(), c.getDistributionMode(), c.getFilterMode(),
                    c.getPriority(), c.getName(), c.isResourceRoundRobin()));
            for (int slot = 0; slot < ChannelData.FILTER_SLOTS; slot++) {
                ItemStack filter = c.getFilterItems()[slot];
                // Empty filter slots are left out; apply clears the slots first, so an omitted
                // slot pastes as empty.
                if (!filter.isEmpty()) filters.add(new ClipboardSnapshot.FilterSlot(index, slot, StackSnapshot.of(filter)));
            }
        }
        List<ClipboardSnapshot.ItemSlot> upgrades = new ArrayList<>();
        for (int slot = 0; slot < node.getUpgrades().getContainerSize(); slot++) {
            ItemStack upgrade = node.getUpgrades().getItem(slot);
            // Empty upgrade slots are left out in the same way, and apply empties every slot
            // before placing these.
            if (!upgrade.isEmpty()) upgrades.add(new ClipboardSnapshot.ItemSlot(slot, StackSnapshot.of(upgrade)));
        }
        // The node's own network id is stored alongside the network name the caller passes in.
        return new ClipboardSnapshot(channels, filters, upgrades, Optional.ofNullable(node.getNetworkId()), networkName,
                node.isVisible(), node.getLabel());
    }

    /** Sets the node's channels, filters, upgrades, visibility and label from a snapshot. */
    public static void apply(ClipboardSnapshot snapshot, LogisticsNodeEntity node) {
        // Only as many channels as both sides have are set. A snapshot with 3 channels updates
        // channels 0 to 2 and leaves channels 3 to 8 untouched, filters included.
        for (int index = 0; index < Math.min(LogisticsNodeEntity.CHANNELS, snapshot.channels().size()); index++) {
            ChannelState state = snapshot.channels().get(index);
            ChannelData c = node.getChannel(index);
            c.setEnabled(state.enabled());
            c.setMode(state.mode());
            c.setTypes(state.types());
            for (ChannelType type : ChannelType.values()) {
                // A short batch list fills the missing types with 0, the type's cap: with 3
                // entries, the fourth and fifth types get 0.
                c.setBatch(type, type.ordinal() < state.batches().size() ? state.batches().get(type.ordinal()) : 0);
            }
            c.setRecipeSets(state.recipeSets());
            c.setTickDelay(state.tickDelay());
            // Without a stored direction, the channel keeps its current side.
            state.direction().ifPresent(c::setIoSide);
            c.setRedstoneMode(state.redstoneMode());
            c.setDistributionMode(state.distributionMode());
            c.setFilterMode(state.filterMode());
            c.setPriority(state.priority());
            c.setName(state.name());
            c.setResourceRoundRobin(state.resourceRoundRobin());
            // The filters of each pasted channel are cleared, so the loop below leaves exactly the
            // snapshot's stacks on these channels.
            for (int slot = 0; slot < ChannelData.FILTER_SLOTS; slot++) c.setFilter(slot, ItemStack.EMPTY);
        }
        for (ClipboardSnapshot.FilterSlot filter : snapshot.filters()) {
            // Entries with a channel of 9 or more, or a slot of 6 or more, are skipped.
            if (filter.channel() < LogisticsNodeEntity.CHANNELS && filter.slot() < ChannelData.FILTER_SLOTS) {
                node.getChannel(filter.channel()).setFilter(filter.slot(), filter.stack().toStack());
            }
        }
        // Every upgrade slot is emptied first, so upgrades absent from the snapshot are removed
        // from the node.
        for (int slot = 0; slot < node.getUpgrades().getContainerSize(); slot++) node.getUpgrades().setItem(slot, ItemStack.EMPTY);
        for (ClipboardSnapshot.ItemSlot upgrade : snapshot.upgrades()) {
            // Entries for slots beyond the container's size are dropped.
            if (upgrade.slot() < node.getUpgrades().getContainerSize()) {
                node.getUpgrades().setItem(upgrade.slot(), upgrade.stack().toStack());
            }
        }
        // The snapshot's network id and name are not read here; only visibility and label are set
        // on the node itself.
        node.setVisible(snapshot.visible());
        node.setLabel(snapshot.label());
    }
}
