package me.nordevan.logisticsnetworks.item;

import me.nordevan.logisticsnetworks.component.LogisticsDataComponents;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Opens a node's screen when used on the node; its case and screen are tinted from the stack. */
public class WrenchItem extends Item {
    public static final int DEFAULT_CASE_COLOR = 0xE0A030;
    public static final int DEFAULT_SCREEN_COLOR = 0x40C0E0;

    public WrenchItem(Properties properties) {
        super(properties);
    }

    public static int getCaseColor(ItemStack stack) {
        return stack.getOrDefault(LogisticsDataComponents.WRENCH_CASE_COLOR.get(), DEFAULT_CASE_COLOR);
    }

    public static int getScreenColor(ItemStack stack) {
        return stack.getOrDefault(LogisticsDataComponents.WRENCH_SCREEN_COLOR.get(), DEFAULT_SCREEN_COLOR);
    }
}
