/*
 * Represents one resource type on one enabled channel of a node, together with its mode. The type
 * and mode are encoded by enum constant name, so a graph can be sent or saved as plain fields.
 */
package me.nordevan.logisticsnetworks.data.graph;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import me.nordevan.logisticsnetworks.data.ChannelMode;
import me.nordevan.logisticsnetworks.data.ChannelType;

/** One type a node's enabled channel carries, sending (export) or receiving (import). */
public record GraphChannel(int index, ChannelType type, ChannelMode mode) {
    /**
     * Decoding an unknown type or mode name makes valueOf throw.
     */
    public static final Codec<GraphChannel> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("index").forGetter(GraphChannel::index),
            Codec.STRING.xmap(ChannelType::valueOf, ChannelType::name).fieldOf("type").forGetter(GraphChannel::type),
            Codec.STRING.xmap(ChannelMode::valueOf, ChannelMode::name).fieldOf("mode").forGetter(GraphChannel::mode))
            .apply(i, GraphChannel::new));
}
