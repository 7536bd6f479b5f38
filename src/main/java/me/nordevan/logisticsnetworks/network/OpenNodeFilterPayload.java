/*
 * Asks the server to reopen a node's menu, naming the node by entity id and giving the channel to
 * show. The handler looks the entity up in the sender's level and opens the menu on the channel
 * after clamping it into range.
 */
package me.nordevan.logisticsnetworks.network;

import me.nordevan.logisticsnetworks.entity.LogisticsNodeEntity;
import me.nordevan.logisticsnetworks.filter.VirtualFilterType;
import me.nordevan.logisticsnetworks.menu.NodeMenu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client to server: reopen a node's screen at one of its channels' filter slots. */
public record OpenNodeFilterPayload(int entityId, int channel, int filterSlot, VirtualFilterType filterType)
        implements CustomPacketPayload {
    public static final Type<OpenNodeFilterPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("logisticsnetworks", "open_node_filter"));
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenNodeFilterPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.INT, OpenNodeFilterPayload::entityId,
                    ByteBufCodecs.INT, OpenNodeFilterPayload::channel,
                    ByteBufCodecs.INT, OpenNodeFilterPayload::filterSlot,
                    ByteBufCodecs.INT.map(i -> VirtualFilterType.values()[i], Enum::ordinal),
                    OpenNodeFilterPayload::filterType, OpenNodeFilterPayload::new);

    @Override
    public Type<OpenNodeFilterPayload> type() {
        return TYPE;
    }

    /** Reopens the node's screen at the channel the filter belongs to. */
    public static void handle(OpenNodeFilterPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Does nothing unless the sender is a server player and the id resolves to a node
            // entity in that player's level.
            if (context.player() instanceof ServerPlayer player
                    && player.level().getEntity(payload.entityId()) instanceof LogisticsNodeEntity node) {
                // Clamps the channel to 0..CHANNELS-1: -3 opens channel 0, and any index past the
                // end opens the last channel.
                NodeMenu.open(player, node, Math.max(0, Math.min(LogisticsNodeEntity.CHANNELS - 1, payload.channel())));
            }
        });
    }
}
