/*
 * Builds a serializable picture of one network. Each member node becomes a GraphNode, with every
 * enabled channel split into one entry per carried type. An edge links one node to another when
 * the first exports a type on a channel where the second imports that type. Node indices in edges
 * are positions in the nodes list, which follows the network's member order.
 */
package me.nordevan.logisticsnetworks.data.graph;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import me.nordevan.logisticsnetworks.data.ChannelData;
import me.nordevan.logisticsnetworks.data.ChannelMode;
import me.nordevan.logisticsnetworks.data.ChannelType;
import me.nordevan.logisticsnetworks.data.LogisticsNetwork;
import me.nordevan.logisticsnetworks.entity.LogisticsNodeEntity;
import me.nordevan.logisticsnetworks.upgrade.NodeUpgradeData;

/** A network's nodes and, from each sender to each receiver, the channels that join them. */
public record NetworkGraph(String network, List<GraphNode> nodes, List<Edge> edges) {
    /** Nodes {@code from} (sending) and {@code to} (receiving), by index; bit n of {@code channels} is channel n. */
    public record Edge(int from, int to, int channels) {
        /**
         * Edge indices point into the graph's node list, so they are only meaningful together with
         * that list.
         */
        public static final Codec<Edge> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("from").forGetter(Edge::from),
                Codec.INT.fieldOf("to").forGetter(Edge::to),
                Codec.INT.fieldOf("channels").forGetter(Edge::channels))
                .apply(i, Edge::new));
    }

    public static final Codec<NetworkGraph> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("network").forGetter(NetworkGraph::network),
            GraphNode.CODEC.listOf().fieldOf("nodes").forGetter(NetworkGraph::nodes),
            Edge.CODEC.listOf().fieldOf("edges").forGetter(NetworkGraph::edges))
            .apply(i, NetworkGraph::new));

    /**
     * Reads the live node map directly, so the graph reflects settings at the moment of the call
     * and does not use the network's cached import lists.
     */
    public static NetworkGraph of(LogisticsNetwork network, Map<UUID, LogisticsNodeEntity> all) {
        List<GraphNode> nodes = new ArrayList<>();
        for (UUID id : network.getNodes()) {
            LogisticsNodeEntity node = all.get(id);
            // A skipped member leaves no gap, so later nodes shift down one index in the edges.
            if (node == null) continue;
            List<GraphChannel> channels = new ArrayList<>();
            for (int index = 0; index < LogisticsNodeEntity.CHANNELS; index++) {
                ChannelData channel = node.getChannel(index);
                if (!channel.isEnabled()) continue;
                for (ChannelType type : ChannelType.values()) {
                    // Uses the same effective type mask as the network's import lists.
                    if (type.in(NodeUpgradeData.effectiveTypes(node, channel))) {
                        channels.add(new GraphChannel(index, type, channel.getMode()));
                    }
                }
            }
            nodes.add(new GraphNode(node.getLabel(), channels));
        }
        List<Edge> edges = new ArrayList<>();
        for (int from = 0; from < nodes.size(); from++) {
            for (int to = 0; to < nodes.size(); to++) {
                // Collects one bit per shared channel index. If node 0 exports items on channel 2
                // and fluids on channel 4, and node 1 imports both, shared is 4 | 16 = 20.
                int shared = 0;
                for (GraphChannel out : nodes.get(from).channels()) {
                    for (GraphChannel in : nodes.get(to).channels()) {
                        // A node never gets an edge to itself. Matching two types on the same
                        // channel sets that channel's bit only once.
                        if (from != to && out.mode() == ChannelMode.EXPORT && in.mode() == ChannelMode.IMPORT
                                && out.index() == in.index() && out.type() == in.type()) shared |= 1 << out.index();
                    }
                }
                // Pairs with no shared channel get no edge, so each ordered pair has at most one
                // edge.
                if (shared != 0) edges.add(new Edge(from, to, shared));
            }
        }
        return new NetworkGraph(network.getName(), nodes, edges);
    }
}
