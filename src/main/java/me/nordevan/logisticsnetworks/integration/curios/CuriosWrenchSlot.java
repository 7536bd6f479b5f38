/*
 * Finds the wrench a player wears in the Curios slot named by SLOT. It returns an empty stack when
 * there is no Curios inventory, the slot holds nothing, or the item there is not a WrenchItem.
 */
package me.nordevan.logisticsnetworks.integration.curios;

import me.nordevan.logisticsnetworks.item.WrenchItem;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

final class CuriosWrenchSlot {
    private static final String SLOT = "logistics_wrench";

    private CuriosWrenchSlot() {}

    static ItemStack wrench(Player player) {
        // Only slot index 0 is checked.
        return CuriosApi.getCuriosInventory(player)
                .flatMap(inventory -> inventory.findCurio(SLOT, 0))
                .map(SlotResult::stack)
                .filter(stack -> stack.getItem() instanceof WrenchItem)
                .orElse(ItemStack.EMPTY);
    }
}
