/*
 * Registers a client-side colour handler for the wrench item that tints layer 0 with the stack's
 * case colour, layer 1 with its screen colour, and any other layer white.
 */
package me.nordevan.logisticsnetworks.client;

import me.nordevan.logisticsnetworks.item.WrenchItem;
import me.nordevan.logisticsnetworks.registration.Registration;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;

@EventBusSubscriber(modid = "logisticsnetworks", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class WrenchColorRegistration {

    private WrenchColorRegistration() {
    }

    @SubscribeEvent
    public static void registerItemColors(RegisterColorHandlersEvent.Item event) {
        event.register((stack, layer) -> {
            int color = switch (layer) {
                case 0 -> WrenchItem.getCaseColor(stack);
                case 1 -> WrenchItem.getScreenColor(stack);
                default -> 0xFFFFFF;
            };
            // Forces full alpha so a plain RGB value shows opaque, for example 0x3366CC is
            // returned as 0xFF3366CC.
            return 0xFF000000 | color;
        }, Registration.WRENCH.get());
    }
}
