package me.nordevan.logisticsnetworks.client;

import me.nordevan.logisticsnetworks.client.screen.RecipeCardScreen;
import me.nordevan.logisticsnetworks.registration.Registration;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/** Client-only registrations on the mod bus: menu screens and key mappings. */
@EventBusSubscriber(modid = "logisticsnetworks", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class ClientSetup {
    private ClientSetup() {
    }

    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(Registration.RECIPE_CARD_MENU.get(), RecipeCardScreen::new);
    }

    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(ClientControls.MODIFIER_1);
        event.register(ClientControls.MODIFIER_2);
        event.register(ClientControls.MODIFIER_3);
    }
}
