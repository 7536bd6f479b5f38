package me.nordevan.logisticsnetworks.data;

import java.util.UUID;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import me.nordevan.logisticsnetworks.component.ClipboardSnapshot;
import me.nordevan.logisticsnetworks.component.ClipboardSnapshot.ChannelState;
import me.nordevan.logisticsnetworks.component.StackSnapshot;

/** Saves a node's copied configuration. */
public final class NodeClipboardConfig {
    private static <E extends Enum<E>> Codec<E> enumCodec(Class<E> type) {
        return Codec.STRING.xmap(name -> Enum.valueOf(type, name), Enum::name);
    }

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

    private static final Codec<ClipboardSnapshot.FilterSlot> FILTER = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("channel").forGetter(ClipboardSnapshot.FilterSlot::channel),
            Codec.INT.fieldOf("slot").forGetter(ClipboardSnapshot.FilterSlot::slot),
            StackSnapshot.CODEC.fieldOf("stack").forGetter(ClipboardSnapshot.FilterSlot::stack))
            .apply(i, ClipboardSnapshot.FilterSlot::new));

    private static final Codec<ClipboardSnapshot.ItemSlot> ITEM = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("slot").forGetter(ClipboardSnapshot.ItemSlot::slot),
            StackSnapshot.CODEC.fieldOf("stack").forGetter(ClipboardSnapshot.ItemSlot::stack))
            .apply(i, ClipboardSnapshot.ItemSlot::new));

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
}
