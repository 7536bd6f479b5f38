/*
 * Handles a client request by toggling the drawn flag on the wrench that CuriosCompat reports as
 * worn by the sending player.
 */
package me.nordevan.logisticsnetworks.network;

import me.nordevan.logisticsnetworks.component.LogisticsDataComponents;
import me.nordevan.logisticsnetworks.integration.curios.CuriosCompat;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client to server: draw or sheathe the wrench worn in the Curios slot. */
public record DrawWrenchPayload() implements CustomPacketPayload {
    public static final Type<DrawWrenchPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("logisticsnetworks", "draw_wrench"));
    /**
     * The payload has no fields, so encoding writes nothing and decoding makes a new empty
     * payload.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DrawWrenchPayload> STREAM_CODEC =
            StreamCodec.of((buffer, payload) -> { }, buffer -> new DrawWrenchPayload());

    @Override
    public Type<DrawWrenchPayload> type() {
        return TYPE;
    }

    public static void handle(DrawWrenchPayload payload, IPayloadContext context) {
        // The payload context queues the toggle onto the main thread instead of running it on the
        // network thread.
        context.enqueueWork(() -> {
            ItemStack worn = CuriosCompat.wornWrench(context.player());
            // An empty stack means no worn wrench, and nothing changes; a missing flag counts as
            // false, so the first request sets it to true.
            if (!worn.isEmpty()) {
                worn.set(LogisticsDataComponents.WRENCH_DRAWN.get(),
                        !worn.getOrDefault(LogisticsDataComponents.WRENCH_DRAWN.get(), false));
            }
        });
    }
}
