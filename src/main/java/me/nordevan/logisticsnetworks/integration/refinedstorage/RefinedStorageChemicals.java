package me.nordevan.logisticsnetworks.integration.refinedstorage;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.mekanism.ChemicalResource;

import mekanism.api.chemical.ChemicalStack;

import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;

/**
 * Chemicals are an optional layer: without the Mekanism integration module every conversion
 * returns null. The resource classes are only touched behind the loaded check.
 */
final class RefinedStorageChemicals {
    @Nullable
    private static Boolean loaded;

    private RefinedStorageChemicals() {
    }

    static boolean isLoaded() {
        // Cached after the first query. ModList answers the same way for the whole session.
        if (loaded == null)
            loaded = ModList.get().isLoaded("refinedstorage_mekanism_integration");
        return loaded;
    }

    @Nullable
    static ResourceKey resource(ChemicalStack stack) {
        // An empty stack maps to null even when the integration is present.
        return isLoaded() && !stack.isEmpty() ? Resources.of(stack) : null;
    }

    @Nullable
    static ChemicalStack stack(ResourceKey key, long amount) {
        // A non-positive amount gives null. Callers get no zero-sized stack.
        return isLoaded() && amount > 0 ? Resources.stack(key, amount) : null;
    }

    /**
     * Referenced only when {@link #isLoaded()} holds, so the integration's classes are
     * loaded only then.
     */
    private static final class Resources {
        static ResourceKey of(ChemicalStack stack) {
            return ChemicalResource.ofChemicalStack(stack);
        }

        @Nullable
        static ChemicalStack stack(ResourceKey key, long amount) {
            // Keys of other resource types give null, not an exception.
            return key instanceof ChemicalResource chemical
                    ? new ChemicalStack(chemical.chemical(), amount) : null;
        }
    }
}
