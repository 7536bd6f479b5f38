package me.nordevan.logisticsnetworks.item;

import me.nordevan.logisticsnetworks.component.LogisticsDataComponents;
import me.nordevan.logisticsnetworks.integration.curios.CuriosCompat;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Finds the wrench a player is using: one held in either hand, or else a worn wrench that
 * has been drawn.
 */
public final class WornWrench {
    private WornWrench() {
    }

    /**
     * The worn wrench, but only while it is drawn and no wrench is held in either hand.
     */
    public static ItemStack drawn(Player player) {
        // Any held wrench, in either hand, suppresses the worn one.
        if (player.isHolding(stack -> stack.getItem() instanceof WrenchItem))
            return ItemStack.EMPTY;
        ItemStack worn = CuriosCompat.wornWrench(player);
        // The worn wrench counts only while it is flagged as drawn. If the flag is unset, it is
        // treated as not drawn.
        return worn.getOrDefault(LogisticsDataComponents.WRENCH_DRAWN, false) ? worn : ItemStack.EMPTY;
    }

    /**
     * A held wrench wins; with anything else in hand the drawn wrench is used instead.
     */
    public static ItemStack orDrawn(Player player, ItemStack held) {
        return held.getItem() instanceof WrenchItem ? held : drawn(player);
    }

    /**
     * The wrench to use: main hand first, then off hand, then the drawn one. Empty means
     * there is none.
     */
    public static ItemStack held(Player player) {
        ItemStack main = player.getMainHandItem();
        if (main.getItem() instanceof WrenchItem)
            return main;
        ItemStack off = player.getOffhandItem();
        // If neither hand holds a wrench, the result falls through to the drawn worn wrench, which
        // may be empty.
        return off.getItem() instanceof WrenchItem ? off : drawn(player);
    }
}
