package me.nordevan.logisticsnetworks.data.graph;

import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/** A node of a network's graph: its label and the channels it carries. */
public record GraphNode(String label, List<GraphChannel> channels) {
    public static final Codec<GraphNode> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("label").forGetter(GraphNode::label),
            GraphChannel.CODEC.listOf().fieldOf("channels").forGetter(GraphNode::channels))
            .apply(i, GraphNode::new));
}
