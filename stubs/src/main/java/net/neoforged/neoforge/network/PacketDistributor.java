// Stand-in for NeoForge's PacketDistributor: each payload is written through its stream codec,
// read back as a copy and handed to the handler on the other side of this process.
package net.neoforged.neoforge.network;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        ServerPlayer player = Minecraft.getInstance().gameMode.player();
        deliver(PayloadRegistrar.TO_SERVER, payload, player);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        // The player argument is ignored, and the payload goes to the local client's player, while
        // NeoForge sends it to the given player.
        deliver(PayloadRegistrar.TO_CLIENT, payload, Minecraft.getInstance().player);
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(Map<CustomPacketPayload.Type<?>, PayloadRegistrar.Registration<?>> side,
                                    CustomPacketPayload payload, Player receiver) {
        var registration = (PayloadRegistrar.Registration<T>) side.get(payload.type());
        if (registration == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        registration.codec().encode(buffer, (T) payload);
        registration.handler().handle(registration.codec().decode(buffer), () -> receiver);
    }
}
