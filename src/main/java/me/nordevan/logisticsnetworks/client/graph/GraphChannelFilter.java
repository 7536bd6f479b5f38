/*
 * Helpers for filtering the network graph by channel. ALL (-1) means no channel is selected. next
 * cycles the selection, carries tests an edge's channel bitmask against it, and roles folds the
 * matching channels of a group of nodes into a sender/receiver bitmask.
 */
package me.nordevan.logisticsnetworks.client.graph;

import java.util.List;
import java.util.Set;

import me.nordevan.logisticsnetworks.data.ChannelMode;
import me.nordevan.logisticsnetworks.data.ChannelType;
import me.nordevan.logisticsnetworks.data.graph.GraphChannel;
import me.nordevan.logisticsnetworks.data.graph.GraphNode;
import me.nordevan.logisticsnetworks.data.graph.NetworkGraph;
import me.nordevan.logisticsnetworks.entity.LogisticsNodeEntity;

final class GraphChannelFilter {

    static final int ALL = -1;
    static final int SENDER = 1;
    static final int RECEIVER = 2;

    private GraphChannelFilter() {
    }

    static int next(int channel) {
        // Cycles ALL, 0, 1, … CHANNELS-1, then back to ALL; from ALL, -1 + 1 gives 0.
        return channel + 1 < LogisticsNodeEntity.CHANNELS ? channel + 1 : ALL;
    }

    static boolean carries(NetworkGraph.Edge edge, int channel) {
        // Bit n of the edge mask marks channel n, so channel 2 tests the mask against 4.
        return channel == ALL || (edge.channels() & (1 << channel)) != 0;
    }

    static int roles(List<GraphNode> members, int channel, Set<ChannelType> tabTypes) {
        int roles = 0;
        for (GraphNode node : members) {
            for (GraphChannel c : node.channels()) {
                if (channel != ALL && c.index() != channel) continue;
                if (!tabTypes.contains(c.type())) continue;
                // The result is 0, SENDER, RECEIVER, or 3 when both export and import channels of
                // a listed type match.
                roles |= c.mode() == ChannelMode.EXPORT ? SENDER : RECEIVER;
            }
        }
        return roles;
    }
}
