package me.nordevan.logisticsnetworks.logic;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.nordevan.logisticsnetworks.data.ChannelType;
import me.nordevan.logisticsnetworks.data.LogisticsNetwork;
import me.nordevan.logisticsnetworks.data.NetworkRegistry;
import me.nordevan.logisticsnetworks.data.ServerRackLinks;

import net.minecraft.server.MinecraftServer;

/** Import targets that a network reaches through its server-rack links. */
final class BridgedImports {
    /** Highest channel priority first; equal priorities keep their order. */
    static final Comparator<TransferEngine.ImportTarget> ORDER =
            Comparator.comparingInt((TransferEngine.ImportTarget target) -> target.channel().getPriority()).reversed();

    private BridgedImports() {
    }

    /** The local targets, then those of each linked network on the same type and channel. */
    static List<TransferEngine.ImportTarget> extend(List<TransferEngine.ImportTarget> local, ChannelType type,
                                                    int channel, List<ServerRackLinks.Link> links,
                                                    NetworkRegistry registry, MinecraftServer server,
                                                    Map<UUID, Boolean> dimensionalCache) {
        List<TransferEngine.ImportTarget> all = new ArrayList<>(local);
        for (ServerRackLinks.Link link : links) {
            LogisticsNetwork linked = registry.getNetwork(link.linked());
            if (linked == null) continue;
            for (var target : new NetworkImports(linked, registry.nodes(), List.of(), registry, server,
                    dimensionalCache).get(type, channel)) {
                if (!all.contains(target)) all.add(target);
            }
        }
        return all;
    }
}
