/*
 * Mod entry point. The constructor attaches the item, entity, menu and data-component registers to
 * the mod bus and adds a listener that registers the network payloads once the mod bus fires that
 * event. It also hooks the transfer engine onto the game-wide bus, so the engine runs once per
 * server tick. Constructing the mod only wires listeners: nothing is registered or transferred
 * until the loader fires the matching events.
 */
package me.nordevan.logisticsnetworks;

import me.nordevan.logisticsnetworks.component.LogisticsDataComponents;
import me.nordevan.logisticsnetworks.logic.TransferEngine;
import me.nordevan.logisticsnetworks.network.DrawWrenchPayload;
import me.nordevan.logisticsnetworks.network.EditRecipeCardPayload;
import me.nordevan.logisticsnetworks.network.NetworkActionPayload;
import me.nordevan.logisticsnetworks.network.NetworkGraphPayload;
import me.nordevan.logisticsnetworks.network.NetworkSnapshotsPayload;
import me.nordevan.logisticsnetworks.network.SyncNetworkListPayload;
import me.nordevan.logisticsnetworks.network.NodeChannelPayload;
import me.nordevan.logisticsnetworks.network.OpenNodeFilterPayload;
import me.nordevan.logisticsnetworks.registration.Registration;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

@Mod(LogisticsNetworks.MODID)
public final class LogisticsNetworks {
    public static final String MODID = "logisticsnetworks";

    /**
     * The loader passes the mod's own event bus here, so each deferred register is attached before
     * the registry events fire and its entries are created during them.
     */
    public LogisticsNetworks(IEventBus modBus) {
        Registration.ITEMS.register(modBus);
        Registration.ENTITIES.register(modBus);
        Registration.MENUS.register(modBus);
        LogisticsDataComponents.DATA_COMPONENTS.register(modBus);
        modBus.addListener(RegisterPayloadHandlersEvent.class, LogisticsNetworks::registerPayloads);
        // This listener goes on NeoForge.EVENT_BUS, not the mod bus, because tick events are game
        // events. The Post phase runs after the rest of the server tick, so each transfer pass
        // sees that tick's world updates.
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, event -> TransferEngine.tick(event.getServer()));
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Every payload shares protocol version "1", so client and server must register the same
        // version. Five payloads are requests from client to server, the snapshot payload travels
        // both ways, and the list and graph syncs go only from server to client.
        event.registrar("1")
                .playToServer(EditRecipeCardPayload.TYPE, EditRecipeCardPayload.STREAM_CODEC, EditRecipeCardPayload::handle)
                .playToServer(OpenNodeFilterPayload.TYPE, OpenNodeFilterPayload.STREAM_CODEC, OpenNodeFilterPayload::handle)
                .playToServer(NodeChannelPayload.TYPE, NodeChannelPayload.STREAM_CODEC, NodeChannelPayload::handle)
                .playToServer(DrawWrenchPayload.TYPE, DrawWrenchPayload.STREAM_CODEC, DrawWrenchPayload::handle)
                .playToServer(NetworkActionPayload.TYPE, NetworkActionPayload.STREAM_CODEC, NetworkActionPayload::handle)
                .playBidirectional(NetworkSnapshotsPayload.TYPE, NetworkSnapshotsPayload.STREAM_CODEC,
                        NetworkSnapshotsPayload::handle)
                .playToClient(SyncNetworkListPayload.TYPE, SyncNetworkListPayload.STREAM_CODEC, SyncNetworkListPayload::handle)
                .playToClient(NetworkGraphPayload.TYPE, NetworkGraphPayload.STREAM_CODEC, NetworkGraphPayload::handle);
    }
}
