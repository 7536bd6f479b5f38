package me.nordevan.logisticsnetworks.integration.curios;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

/** The wrench worn in the Curios slot {@code logistics_wrench}, reached only while Curios is loaded. */
public final class CuriosCompat {
    private CuriosCompat() {
    }

    public static ItemStack wornWrench(Player player) {
        return ModList.get().isLoaded("curios") ? CuriosWrenchSlot.wrench(player) : ItemStack.EMPTY;
    }
}
