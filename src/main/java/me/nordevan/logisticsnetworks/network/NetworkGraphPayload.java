/*
 * Carries a whole network graph from server to client as one payload. The graph is written with
 * NetworkGraph's own codec, with registry access, and on arrival the handler passes it to the
 * graph screen.
 */
package me.nordevan.logisticsnetworks.network;

import me.nordevan.logisticsnetworks.client.graph.NetworkGraphScreen;
import me.nordevan.logisticsnetworks.data.graph.NetworkGraph;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server to client: a network's graph, to show. */
public record NetworkGraphPayload(NetworkGraph graph) implements CustomPacketPayload {
    /**
     * Id under which this payload type is registered; both sides must use the same id for the
     * packet to reach this handler.
     */
    public static final Type<NetworkGraphPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("logisticsnetworks", "network_graph"));
    public static final StreamCodec<RegistryFriendlyByteBuf, NetworkGraphPayload> STREAM_CODEC =
            ByteBufCodecs.fromCodecWithRegistries(NetworkGraph.CODEC).map(NetworkGraphPayload::new, NetworkGraphPayload::graph);

    @Override
    public Type<NetworkGraphPayload> type() {
        return TYPE;
    }

    public static void handle(NetworkGraphPayload payload, IPayloadContext context) {
        // enqueueWork moves the screen call onto the client's main thread, because payload
        // handlers are called off that thread and screens must be opened on it.
        context.enqueueWork(() -> NetworkGraphScreen.show(payload.graph()));
    }
}
