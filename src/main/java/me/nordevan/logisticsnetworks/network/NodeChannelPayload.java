/*
 * Sends one channel's settings from an open node screen to the server with a hand-written codec,
 * and writes them into the matching open menu there.
 */
package me.nordevan.logisticsnetworks.network;

import java.util.List;
import java.util.stream.IntStream;

import me.nordevan.logisticsnetworks.menu.NodeMenu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client to server: a channel's types, batches (by type) and recipe sets, set in an open node menu. */
public record NodeChannelPayload(int containerId, int channel, int types, List<Integer> batches, int recipeSets)
        implements CustomPacketPayload {
    public static final Type<NodeChannelPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("logisticsnetworks", "node_channel"));
    public static final StreamCodec<RegistryFriendlyByteBuf, NodeChannelPayload> STREAM_CODEC =
            StreamCodec.of((buffer, payload) -> {
                buffer.writeInt(payload.containerId());
                buffer.writeInt(payload.channel());
                buffer.writeInt(payload.types());
                buffer.writeInt(payload.batches().size());
                payload.batches().forEach(buffer::writeInt);
                buffer.writeInt(payload.recipeSets());
            }, buffer -> new NodeChannelPayload(buffer.readInt(), buffer.readInt(), buffer.readInt(),
                    IntStream.range(0, buffer.readInt()).mapToObj(i -> buffer.readInt()).toList(), buffer.readInt()));

    @Override
    public Type<NodeChannelPayload> type() {
        return TYPE;
    }

    public static void handle(NodeChannelPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Applied only while the player's open menu is a NodeMenu with the same container id,
            // so a packet meant for a screen that was closed or replaced is dropped.
            if (context.player().containerMenu instanceof NodeMenu menu && menu.containerId == payload.containerId()) {
                menu.writeChannel(payload.channel(), payload.types(), payload.batches(), payload.recipeSets());
            }
        });
    }
}
