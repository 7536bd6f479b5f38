/*
 * Decodes one of five actions with an entity id and a string argument, then runs it on the main
 * thread for the sending server player. PICK and CREATE put the node into an existing network
 * found by UUID or into a newly created one named by the argument. EXPORT replies with a snapshot
 * of each node in the network, and GRAPH with the network's graph. Every other outcome, including
 * OPEN_LIST and EXPORT or GRAPH with no matching network, replies with the sorted network list.
 */
package me.nordevan.logisticsnetworks.network;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import me.nordevan.logisticsnetworks.component.ClipboardSnapshot;
import me.nordevan.logisticsnetworks.data.LogisticsNetwork;
import me.nordevan.logisticsnetworks.data.NetworkRegistry;
import me.nordevan.logisticsnetworks.data.NodeClipboardConfig;
import me.nordevan.logisticsnetworks.data.graph.NetworkGraph;
import me.nordevan.logisticsnetworks.entity.LogisticsNodeEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client to server, from the networks list of a node: open the list, put the node in a network
 * (by id) or in a new one (by name), export a network, or show its graph.
 */
public record NetworkActionPayload(Action action, int entityId, String argument) implements CustomPacketPayload {
    public enum Action {
        OPEN_LIST, PICK, CREATE, EXPORT, GRAPH
    }

    public static final Type<NetworkActionPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("logisticsnetworks", "network_action"));
    /**
     * The action travels as its enum ordinal; decode reads the three fields in the same order
     * encode writes them.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, NetworkActionPayload> STREAM_CODEC = StreamCodec.of(
            (buffer, payload) -> {
                buffer.writeInt(payload.action().ordinal());
                buffer.writeInt(payload.entityId());
                buffer.writeUtf(payload.argument());
            }, buffer -> new NetworkActionPayload(Action.values()[buffer.readInt()], buffer.readInt(), buffer.readUtf()));

    @Override
    public Type<NetworkActionPayload> type() {
        return TYPE;
    }

    public static void handle(NetworkActionPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            NetworkRegistry registry = NetworkRegistry.get(player.server);
            // CREATE never looks up a network; the other actions treat the argument as a UUID,
            // which parse turns into null when it is not one.
            LogisticsNetwork network = payload.action() == Action.CREATE ? null
                    : registry.getNetwork(parse(payload.argument()));
            // Joining needs the entity id to name a node in the player's current level; export and
            // graph do not.
            if (player.level().getEntity(payload.entityId()) instanceof LogisticsNodeEntity node) {
                // A blank name creates nothing; otherwise surrounding whitespace is stripped from
                // the name before the network is created.
                if (payload.action() == Action.CREATE && !payload.argument().isBlank()) {
                    registry.join(node, registry.create(payload.argument().strip()));
                } else if (payload.action() == Action.PICK && network != null) {
                    registry.join(node, network);
                }
            }
            if (payload.action() == Action.EXPORT && network != null) {
                List<ClipboardSnapshot> nodes = new ArrayList<>();
                // Node ids with no entity in the registry are skipped, and each snapshot is tagged
                // with the network's name.
                network.getNodes().stream().map(registry.nodes()::get).filter(Objects::nonNull)
                        .forEach(node -> nodes.add(NodeClipboardConfig.capture(node, Optional.of(network.getName()))));
                PacketDistributor.sendToPlayer(player, new NetworkSnapshotsPayload(network.getName(), nodes));
            } else if (payload.action() == Action.GRAPH && network != null) {
                PacketDistributor.sendToPlayer(player, new NetworkGraphPayload(NetworkGraph.of(network, registry.nodes())));
            } else {
                // Also sent after a join, so the list's node counts reflect it; no notes are
                // attached.
                sendList(player, payload.entityId(), List.of());
            }
        });
    }

    /**
     * Returns null for any string that is not a valid UUID instead of throwing.
     */
    private static UUID parse(String id) {
        try {
            return UUID.fromString(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The server's networks, sorted by name, to the player's networks list. */
    static void sendList(ServerPlayer player, int entityId, List<String> notes) {
        // Names are sorted ignoring case, and each entry carries the id as a string, the name and
        // the node count.
        List<SyncNetworkListPayload.NetworkEntry> entries = NetworkRegistry.get(player.server).networks().stream()
                .sorted(Comparator.comparing(LogisticsNetwork::getName, String.CASE_INSENSITIVE_ORDER))
                .map(n -> new SyncNetworkListPayload.NetworkEntry(n.getId().toString(), n.getName(), n.getNodes().size()))
                .toList();
        PacketDistributor.sendToPlayer(player, new SyncNetworkListPayload(entityId, entries, notes));
    }
}
