/*
 * Checks the wrench's item tint. Layer 0 takes the case colour and layer 1 the screen colour, each
 * with full alpha added, so 0x123456 becomes 0xFF123456 and 0x00FF00 becomes 0xFF00FF00. Any other
 * layer, shown here as layer 2, stays opaque white.
 */
package me.nordevan.logisticsnetworks.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import me.nordevan.logisticsnetworks.component.LogisticsDataComponents;
import me.nordevan.logisticsnetworks.registration.Registration;

import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ExampleHost;

import org.junit.jupiter.api.Test;

class WrenchColorRegistrationTest {
    @Test
    void tintsCaseAndScreenLayersAndLeavesOthersWhite() {
        ExampleHost host = ExampleHost.start();
        ItemStack wrench = new ItemStack(Registration.WRENCH.get());
        wrench.set(LogisticsDataComponents.WRENCH_CASE_COLOR.get(), 0x123456);
        wrench.set(LogisticsDataComponents.WRENCH_SCREEN_COLOR.get(), 0x00FF00);
        assertEquals(0xFF123456, host.itemColors.getColor(wrench, 0));
        assertEquals(0xFF00FF00, host.itemColors.getColor(wrench, 1));
        assertEquals(0xFFFFFFFF, host.itemColors.getColor(wrench, 2));
    }
}
