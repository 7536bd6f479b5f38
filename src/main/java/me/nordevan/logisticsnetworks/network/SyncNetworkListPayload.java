/*
 * Sends the server's network list and a set of notes to the client, where both are shown on the
 * network list screen. Each network is a NetworkEntry with its own map codec. The payload codec
 * nests a list of those entries beside the entity id and the note strings, and the handler passes
 * the whole payload to the screen on the client's main thread.
 */
package me.nordevan.logisticsnetworks.network;

import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import me.nordevan.logisticsnetworks.client.screen.NetworkListScreen;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server to client: the server's networks, for the list opened from a node, and notes to show. */
public record SyncNetworkListPayload(int entityId, List<NetworkEntry> networks, List<String> notes)
        implements CustomPacketPayload {
    /** One network: its id, name and number of nodes. */
    public record NetworkEntry(String id, String name, int nodes) {
        /**
         * Fields are keyed id, name and nodes; the codec is package-visible so the payload codec
         * below can nest it.
         */
        static final Codec<NetworkEntry> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("id").forGetter(NetworkEntry::id),
                Codec.STRING.fieldOf("name").forGetter(NetworkEntry::name),
                Codec.INT.fieldOf("nodes").forGetter(NetworkEntry::nodes))
                .apply(i, NetworkEntry::new));
    }

    public static final Type<SyncNetworkListPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("logisticsnetworks", "network_list"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncNetworkListPayload> STREAM_CODEC =
            ByteBufCodecs.fromCodecWithRegistries(RecordCodecBuilder.create(i -> i.group(
                    Codec.INT.fieldOf("entity").forGetter(SyncNetworkListPayload::entityId),
                    NetworkEntry.CODEC.listOf().fieldOf("networks").forGetter(SyncNetworkListPayload::networks),
                    Codec.STRING.listOf().fieldOf("notes").forGetter(SyncNetworkListPayload::notes))
                    .apply(i, SyncNetworkListPayload::new)));

    @Override
    public Type<SyncNetworkListPayload> type() {
        return TYPE;
    }

    public static void handle(SyncNetworkListPayload payload, IPayloadContext context) {
        // Deferred to the main thread before the screen is updated.
        context.enqueueWork(() -> NetworkListScreen.show(payload));
    }
}
