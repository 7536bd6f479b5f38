/*
 * Builds a three-node network, reads its graph, and checks how GraphChannelFilter picks edges and
 * node roles for a single channel or for all channels. It also checks how the channel choice
 * cycles, and that the graph screen renders the result.
 */
package me.nordevan.logisticsnetworks.client.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import me.nordevan.logisticsnetworks.data.ChannelMode;
import me.nordevan.logisticsnetworks.data.ChannelType;
import me.nordevan.logisticsnetworks.data.LogisticsNetwork;
import me.nordevan.logisticsnetworks.data.NetworkRegistry;
import me.nordevan.logisticsnetworks.data.graph.NetworkGraph;
import me.nordevan.logisticsnetworks.entity.LogisticsNodeEntity;
import me.nordevan.logisticsnetworks.registration.Registration;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.neoforged.fml.ExampleHost;

import org.junit.jupiter.api.Test;

class GraphChannelFilterTest {
    @Test
    void edgesAndRolesForOneChannelAndForAll() {
        ExampleHost host = ExampleHost.start();
        NetworkRegistry registry = NetworkRegistry.get(host.server);
        LogisticsNetwork network = registry.create("graph");
        LogisticsNodeEntity[] nodes = new LogisticsNodeEntity[3];
        for (int i = 0; i < 3; i++) {
            nodes[i] = Registration.NODE.get().create(host.server.overworld());
            nodes[i].attach(new BlockPos(9000 + i, 64, 0), Direction.UP);
            registry.logisticsNetworks$registerNode(nodes[i]);
            registry.join(nodes[i], network);
        }
        // Channel 0 carries items from node 0 to node 1, and channel 2 carries fluid from node 1
        // to node 0. Node 2 only imports items on channel 2, where no node exports items, so it
        // gets no edge.
        setChannel(nodes[0], 0, ChannelMode.EXPORT, ChannelType.ITEM);
        setChannel(nodes[0], 2, ChannelMode.IMPORT, ChannelType.FLUID);
        setChannel(nodes[1], 0, ChannelMode.IMPORT, ChannelType.ITEM);
        setChannel(nodes[1], 2, ChannelMode.EXPORT, ChannelType.FLUID);
        setChannel(nodes[2], 2, ChannelMode.IMPORT, ChannelType.ITEM);

        NetworkGraph graph = NetworkGraph.of(network, registry.nodes());
        // The third field is a channel bit mask: 0b1 is channel 0 and 0b100 is channel 2.
        assertEquals(List.of(new NetworkGraph.Edge(0, 1, 0b1), new NetworkGraph.Edge(1, 0, 0b100)), graph.edges());
        assertTrue(GraphChannelFilter.carries(graph.edges().get(1), GraphChannelFilter.ALL));
        // Edge 1 runs on channel 2, so choosing channel 0 excludes it.
        assertFalse(GraphChannelFilter.carries(graph.edges().get(1), 0));
        Set<ChannelType> all = EnumSet.allOf(ChannelType.class);
        assertEquals(GraphChannelFilter.SENDER, GraphChannelFilter.roles(List.of(graph.nodes().get(0)), 0, all));
        // Across all channels node 0 both exports (items on channel 0) and imports (fluid on
        // channel 2). Limiting the types to FLUID leaves only the receiver role.
        assertEquals(GraphChannelFilter.SENDER | GraphChannelFilter.RECEIVER,
                GraphChannelFilter.roles(List.of(graph.nodes().get(0)), GraphChannelFilter.ALL, all));
        assertEquals(GraphChannelFilter.RECEIVER,
                GraphChannelFilter.roles(List.of(graph.nodes().get(0)), GraphChannelFilter.ALL, EnumSet.of(ChannelType.FLUID)));
        // Node 2 has nothing enabled on channel 0, so it has no role there even though its channel
        // 2 is active.
        assertEquals(0, GraphChannelFilter.roles(List.of(graph.nodes().get(2)), 0, all));
        // next steps through the choices: after ALL comes channel 0, and after 8 it wraps back to
        // ALL.
        assertEquals(0, GraphChannelFilter.next(GraphChannelFilter.ALL));
        assertEquals(GraphChannelFilter.ALL, GraphChannelFilter.next(8));

        NetworkGraphScreen.show(graph);
        GuiGraphics graphics = new GuiGraphics();
        // Renders once at the origin to check that the screen draws this graph without throwing.
        host.client.screen.render(graphics, 0, 0, 0);
    }

    private static void setChannel(LogisticsNodeEntity node, int index, ChannelMode mode, ChannelType type) {
        node.getChannel(index).setEnabled(true);
        node.getChannel(index).setMode(mode);
        node.getChannel(index).setTypes(type.bit());
    }
}
