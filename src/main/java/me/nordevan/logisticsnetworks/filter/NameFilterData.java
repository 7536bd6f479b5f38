/*
 * Recognises name filter stacks and reports their blacklist flag from the shared filter settings
 * component.
 */
package me.nordevan.logisticsnetworks.filter;

import me.nordevan.logisticsnetworks.component.FilterSettingsData;
import me.nordevan.logisticsnetworks.registration.Registration;

import net.minecraft.world.item.ItemStack;

/** Reads name filters. */
public final class NameFilterData {
    private NameFilterData() {
    }

    public static boolean isNameFilter(ItemStack stack) {
        return stack.is(Registration.NAME_FILTER.get());
    }

    public static boolean isBlacklist(ItemStack stack, FilterItemData.ReadCache cache) {
        // Any stack that is not a name filter gives false.
        return isNameFilter(stack) && FilterSettingsData.get(stack).blacklist();
    }
}
