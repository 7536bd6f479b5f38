/*
 * Keeps three maps per server: networks by id, placed nodes by UUID, and nodes by the block
 * position they are attached to. Nodes enter and leave these maps through the INodeTracker
 * methods. join and leave move a node's UUID between network member sets and set the node's
 * network id to match, keeping both sides in step.
 */
package me.nordevan.logisticsnetworks.data;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import me.nordevan.logisticsnetworks.entity.LogisticsNodeEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The networks of a server and the nodes placed in it, also by the block each is attached to. */
public final class NetworkRegistry implements INodeTracker {
    /**
     * Weak keys let the registry of a server that is no longer referenced be collected.
     */
    private static final Map<MinecraftServer, NetworkRegistry> REGISTRIES = new WeakHashMap<>();

    private final Map<UUID, LogisticsNetwork> networks = new LinkedHashMap<>();
    private final Map<UUID, LogisticsNodeEntity> nodes = new LinkedHashMap<>();
    /**
     * Holds one node per block position; registering a second node at the same position replaces
     * the first in this map.
     */
    private final Map<BlockPos, LogisticsNodeEntity> attached = new HashMap<>();

    public static NetworkRegistry get(MinecraftServer server) {
        return REGISTRIES.computeIfAbsent(server, s -> new NetworkRegistry());
    }

    public LogisticsNetwork create(String name) {
        LogisticsNetwork network = new LogisticsNetwork(UUID.randomUUID(), name);
        networks.put(network.getId(), network);
        return network;
    }

    public @Nullable LogisticsNetwork getNetwork(@Nullable UUID id) {
        return networks.get(id);
    }

    public Collection<LogisticsNetwork> networks() {
        return networks.values();
    }

    public Map<UUID, LogisticsNodeEntity> nodes() {
        return nodes;
    }

    /** Moves the node into the network, out of any other. */
    public void join(LogisticsNodeEntity node, LogisticsNetwork network) {
        // Leaving first removes the node from its previous network's set, so a node sits in at
        // most one network.
        leave(node);
        network.getNodes().add(node.getUUID());
        node.setNetworkId(network.getId());
    }

    public void leave(LogisticsNodeEntity node) {
        LogisticsNetwork network = networks.get(node.getNetworkId());
        // A network id with no registered network is simply cleared on the node.
        if (network != null) network.getNodes().remove(node.getUUID());
        node.setNetworkId(null);
    }

    @Override
    public void logisticsNetworks$registerNode(@NotNull LogisticsNodeEntity node) {
        nodes.put(node.getUUID(), node);
        attached.put(node.getAttachedPos(), node);
    }

    @Override
    public void logisticsNetworks$removeNode(@NotNull LogisticsNodeEntity node) {
        // Leaving first takes the node's UUID out of its network before the registry forgets the
        // node.
        leave(node);
        nodes.remove(node.getUUID());
        // The two-argument remove drops the entry only while it still maps to this node, so a
        // newer node registered at the same position stays.
        attached.remove(node.getAttachedPos(), node);
    }

    @Override
    public @Nullable LogisticsNodeEntity logisticsNetworks$getNode(@NotNull BlockPos pos) {
        return attached.get(pos);
    }
}
