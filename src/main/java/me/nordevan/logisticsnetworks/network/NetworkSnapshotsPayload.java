/*
 * Moves a network's node snapshots in both directions under one payload type, telling the sides
 * apart by the player. On the client the payload is handed to the network list screen as an
 * export. On the server the handler finds or creates the named network, applies each snapshot to
 * the node whose label matches, joins that node to the network, and reports the count back to the
 * player as a list note.
 */
package me.nordevan.logisticsnetworks.network;

import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import me.nordevan.logisticsnetworks.client.screen.NetworkListScreen;
import me.nordevan.logisticsnetworks.component.ClipboardSnapshot;
import me.nordevan.logisticsnetworks.data.LogisticsNetwork;
import me.nordevan.logisticsnetworks.data.NetworkRegistry;
import me.nordevan.logisticsnetworks.data.NodeClipboardConfig;
import me.nordevan.logisticsnetworks.entity.LogisticsNodeEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * A network's nodes as snapshots. To the client: an export, written to an .lnet file. To the
 * server: an import, applied to the nodes with the same labels, which then join the network.
 */
public record NetworkSnapshotsPayload(String network, List<ClipboardSnapshot> nodes) implements CustomPacketPayload {
    public static final Type<NetworkSnapshotsPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("logisticsnetworks", "network_snapshots"));
    /**
     * Encoded as a record with "network" and "nodes" fields, each node through
     * NodeClipboardConfig.CODEC, then sent with registry access so that snapshot contents needing
     * registries can be written.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, NetworkSnapshotsPayload> STREAM_CODEC =
            ByteBufCodecs.fromCodecWithRegistries(RecordCodecBuilder.create(i -> i.group(
                    Codec.STRING.fieldOf("network").forGetter(NetworkSnapshotsPayload::network),
                    NodeClipboardConfig.CODEC.listOf().fieldOf("nodes").forGetter(NetworkSnapshotsPayload::nodes))
                    .apply(i, NetworkSnapshotsPayload::new)));

    @Override
    public Type<NetworkSnapshotsPayload> type() {
        return TYPE;
    }

    public static void handle(NetworkSnapshotsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // On the client the player is not a ServerPlayer, so a payload arriving there is an
            // export reply rather than an import.
            if (!(context.player() instanceof ServerPlayer player)) {
                NetworkListScreen.exported(payload);
                return;
            }
            NetworkRegistry registry = NetworkRegistry.get(player.server);
            // Matches the network by exact name and takes the first hit. A name with no network
            // creates one even if no node is applied afterwards; an empty node list still creates
            // it and reports 0 of 0.
            LogisticsNetwork network = registry.networks().stream()
                    .filter(n -> n.getName().equals(payload.network())).findFirst()
                    .orElseGet(() -> registry.create(payload.network()));
            int applied = 0;
            for (ClipboardSnapshot snapshot : payload.nodes()) {
                // Each snapshot goes to the first registered node with an equal label. Two
                // snapshots with the same label both land on that node, and the later one is
                // applied last. Labels with no node are skipped and left out of the count.
                LogisticsNodeEntity node = registry.nodes().values().stream()
                        .filter(n -> n.getLabel().equals(snapshot.label())).findFirst().orElse(null);
                if (node == null) continue;
                NodeClipboardConfig.apply(snapshot, node);
                registry.join(node, network);
                applied++;
            }
            // With 5 snapshots of which 3 labels exist, the player sees "Imported 3 of 5 nodes
            // into" followed by the network's name.
            NetworkActionPayload.sendList(player, -1, List.of("Imported " + applied + " of " + payload.nodes().size()
                    + " nodes into " + network.getName()));
        });
    }
}
