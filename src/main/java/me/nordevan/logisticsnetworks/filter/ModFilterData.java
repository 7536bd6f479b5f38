/*
 * Recognises mod filter stacks and reads their data: the stored list of mod ids and the shared
 * blacklist setting. normalizeModId turns typed text into a bare namespace, or null when it cannot
 * be one.
 */
package me.nordevan.logisticsnetworks.filter;

import java.util.List;
import java.util.Locale;

import me.nordevan.logisticsnetworks.component.FilterSettingsData;
import me.nordevan.logisticsnetworks.component.LogisticsDataComponents;
import me.nordevan.logisticsnetworks.component.ModFilterConfig;
import me.nordevan.logisticsnetworks.registration.Registration;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Reads mod filters: the mod ids whose resources they select. */
public final class ModFilterData {
    private ModFilterData() {
    }

    /** The id in lower case without spaces or a trailing ':', or null when it is no namespace. */
    public static @Nullable String normalizeModId(String modId) {
        // Trimming and lower-casing come first, so " Mekanism: " is already "mekanism:" when the
        // trailing colon is cut.
        String clean = modId.trim().toLowerCase(Locale.ROOT);
        if (clean.endsWith(":")) clean = clean.substring(0, clean.length() - 1);
        // Appending ":x" lets ResourceLocation judge the namespace characters, and a colon left
        // inside (such as "a:b") is refused. For example, "mekanism:" gives "mekanism", while an
        // empty string gives null.
        return !clean.isEmpty() && clean.indexOf(':') < 0 && ResourceLocation.tryParse(clean + ":x") != null
                ? clean : null;
    }

    public static boolean isModFilter(ItemStack stack) {
        return stack.is(Registration.MOD_FILTER.get());
    }

    public static List<String> getModFilters(ItemStack stack) {
        ModFilterConfig config = stack.get(LogisticsDataComponents.MOD_FILTER.get());
        // A stack without the component gives an empty list, never null.
        return config == null ? List.of() : config.modIds();
    }

    public static boolean isBlacklist(ItemStack stack, FilterItemData.ReadCache cache) {
        // Only a mod filter can report blacklist; any other stack gives false, whatever settings
        // it carries.
        return isModFilter(stack) && FilterSettingsData.get(stack).blacklist();
    }
}
