/*
 * Client-only wiring on the mod bus: it binds the recipe card and node menus to their screens and
 * registers the three key mappings. While registering the keys, it also adds a game-bus tick
 * listener that turns presses of the draw key into requests to the server.
 */
package me.nordevan.logisticsnetworks.client;

import me.nordevan.logisticsnetworks.client.screen.NodeScreen;
import me.nordevan.logisticsnetworks.client.screen.RecipeCardScreen;
import me.nordevan.logisticsnetworks.network.DrawWrenchPayload;
import me.nordevan.logisticsnetworks.registration.Registration;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

/** Client-only registrations on the mod bus: menu screens, key mappings and what the draw key does. */
@EventBusSubscriber(modid = "logisticsnetworks", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class ClientSetup {
    private ClientSetup() {
    }

    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(Registration.RECIPE_CARD_MENU.get(), RecipeCardScreen::new);
        event.register(Registration.NODE_MENU.get(), NodeScreen::new);
    }

    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(ClientControls.MODIFIER_1);
        event.register(ClientControls.MODIFIER_3);
        event.register(ClientControls.DRAW_WRENCH);
        // The tick listener is added from inside key registration because this class subscribes
        // only to mod-bus events. The while loop drains every click queued since the last tick and
        // sends one DrawWrenchPayload per press, so quick presses between ticks are all sent.
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, tick -> {
            while (ClientControls.DRAW_WRENCH.consumeClick()) PacketDistributor.sendToServer(new DrawWrenchPayload());
        });
    }
}
