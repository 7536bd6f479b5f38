package me.nordevan.logisticsnetworks.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;

/** Links between networks of a server: a network reaches the import targets of those it links to. */
public final class ServerRackLinks {
    private static final Map<MinecraftServer, ServerRackLinks> LINKS = new WeakHashMap<>();

    /** {@code network} reaches {@code linked}. */
    public record Link(UUID network, UUID linked) {
    }

    private final List<Link> links = new ArrayList<>();

    public static ServerRackLinks get(MinecraftServer server) {
        return LINKS.computeIfAbsent(server, s -> new ServerRackLinks());
    }

    /** Links both ways. */
    public void link(UUID first, UUID second) {
        links.add(new Link(first, second));
        links.add(new Link(second, first));
    }

    public List<Link> linksOf(UUID network) {
        return links.stream().filter(link -> link.network().equals(network)).toList();
    }
}
