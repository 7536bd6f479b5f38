package me.nordevan.logisticsnetworks.component;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import me.nordevan.logisticsnetworks.data.ChannelMode;
import me.nordevan.logisticsnetworks.data.ChannelType;
import me.nordevan.logisticsnetworks.data.DistributionMode;
import me.nordevan.logisticsnetworks.data.FilterMode;
import me.nordevan.logisticsnetworks.data.IoSide;
import me.nordevan.logisticsnetworks.data.RedstoneMode;

/**
 * One node's copied configuration: its nine channels, the filter stacks per channel and slot,
 * its upgrades, its network (by id or name), visibility and label.
 */
public record ClipboardSnapshot(List<ChannelState> channels, List<FilterSlot> filters, List<ItemSlot> upgrades,
                                Optional<UUID> networkId, Optional<String> networkName, boolean visible,
                                String label) {

    /** A channel's settings; {@code batches} is indexed by channel type, 0 meaning the cap. */
    public record ChannelState(boolean enabled, ChannelMode mode, int types, List<Integer> batches, int recipeSets,
                               int tickDelay, Optional<IoSide> direction, RedstoneMode redstoneMode,
                               DistributionMode distributionMode, FilterMode filterMode, int priority,
                               String name, boolean resourceRoundRobin) {
        public static final ChannelState DEFAULT = new ChannelState(false, ChannelMode.IMPORT, ChannelType.ALL,
                List.of(0, 0, 0, 0, 0), 0, 20, Optional.of(IoSide.UP), RedstoneMode.IGNORED,
                DistributionMode.PRIORITY, FilterMode.MATCH_ANY, 0, "", false);
    }

    public record FilterSlot(int channel, int slot, StackSnapshot stack) {
    }

    public record ItemSlot(int slot, StackSnapshot stack) {
    }
}
