/*
 * Starts the mod in a test host and checks that registration produced exactly the expected items,
 * menu screens, payloads in each direction and key mappings. It then checks that the server-thread
 * guard rejects a call made from another thread.
 */
package me.nordevan.logisticsnetworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import me.nordevan.logisticsnetworks.logic.async.ThreadGuard;
import me.nordevan.logisticsnetworks.network.NetworkGraphPayload;
import me.nordevan.logisticsnetworks.network.NetworkSnapshotsPayload;
import me.nordevan.logisticsnetworks.network.SyncNetworkListPayload;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ExampleHost;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

class LogisticsNetworksStartTest {
    /**
     * Keeps only this mod's ids and strips their namespace, so the assertions can compare bare
     * paths.
     */
    private static Set<String> ours(Set<ResourceLocation> ids) {
        return ids.stream().filter(id -> id.getNamespace().equals(LogisticsNetworks.MODID))
                .map(ResourceLocation::getPath).collect(Collectors.toSet());
    }

    @Test
    void theHostStartsTheModWithEverythingRegistered() {
        ExampleHost host = ExampleHost.start();
        assertEquals(Set.of("small_filter", "mod_filter", "name_filter", "recipe_card", "node", "wrench",
                "speed_upgrade", "chemical_upgrade", "source_upgrade"), ours(BuiltInRegistries.ITEM.keySet()));
        // Maps each menu type that has a registered screen back to its id, so the check covers
        // screens rather than just menu types.
        assertEquals(Set.of("recipe_card", "node"), ours(MenuScreens.SCREENS.keySet().stream()
                .map(BuiltInRegistries.MENU::getKey).collect(Collectors.toSet())));
        assertEquals(Set.of("edit_recipe_card", "open_node_filter", "node_channel", "draw_wrench", "network_action",
                "network_snapshots"), ours(PayloadRegistrar.TO_SERVER.keySet().stream()
                .map(CustomPacketPayload.Type::id).collect(Collectors.toSet())));
        // Compares whole Type objects without filtering by namespace, so any other client-bound
        // payload in the registrar would also fail this check.
        assertEquals(Set.of(SyncNetworkListPayload.TYPE, NetworkGraphPayload.TYPE, NetworkSnapshotsPayload.TYPE),
                PayloadRegistrar.TO_CLIENT.keySet());
        assertEquals(Set.of("key.logisticsnetworks.modifier_1", "key.logisticsnetworks.modifier_3",
                "key.logisticsnetworks.draw_wrench"), host.keyMappings.stream().map(KeyMapping::getName).collect(Collectors.toSet()));

        host.tick();
        // runAsync runs the guard on a pool thread, and get wraps whatever it throws, so the cause
        // is what gets checked for IllegalStateException.
        ExecutionException offThread = assertThrows(ExecutionException.class,
                () -> CompletableFuture.runAsync(ThreadGuard::requireServerThread).get());
        assertInstanceOf(IllegalStateException.class, offThread.getCause());
    }
}
