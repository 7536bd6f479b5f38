/*
 * Reads and writes a filter stack's settings component; a stack without one reads as
 * FilterSettings.DEFAULT.
 */
package me.nordevan.logisticsnetworks.component;

import net.minecraft.world.item.ItemStack;

public final class FilterSettingsData {
    private FilterSettingsData() {
    }

    public static FilterSettings get(ItemStack filter) {
        return filter.getOrDefault(LogisticsDataComponents.FILTER_SETTINGS.get(), FilterSettings.DEFAULT);
    }

    public static void set(ItemStack filter, FilterSettings settings) {
        filter.set(LogisticsDataComponents.FILTER_SETTINGS.get(), settings);
    }
}
