/*
 * Looks up Mekanism chemicals by id string and reads chemicals out of items. Each public method
 * other than isLoaded checks that Mekanism is loaded before it touches a Mekanism registry or
 * capability, and otherwise gives null, false or empty. The private chemical lookup is shared by
 * the validity, text and tint queries.
 */
package me.nordevan.logisticsnetworks.integration.mekanism;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.common.capabilities.Capabilities;

import java.util.Optional;

import me.nordevan.logisticsnetworks.component.RecipeCardData;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;

/** Mekanism chemicals, reached only while Mekanism is loaded. */
public final class MekanismCompat {
    private MekanismCompat() {
    }

    public static boolean isLoaded() {
        return ModList.get().isLoaded("mekanism");
    }

    /**
     * Both an id that does not parse and a lookup giving null or the empty chemical type come back
     * as null, so callers need only one null check.
     */
    private static @Nullable Chemical chemical(String id) {
        ResourceLocation key = ResourceLocation.tryParse(id);
        Chemical chemical = key == null ? null : MekanismAPI.CHEMICAL_REGISTRY.get(key);
        return chemical == null || chemical.isEmptyType() ? null : chemical;
    }

    public static boolean isValidChemicalId(String id) {
        // isLoaded is tested first, so the registry is consulted only while Mekanism is loaded.
        return isLoaded() && chemical(id) != null;
    }

    public static @Nullable Component getChemicalTextComponent(String id) {
        Chemical chemical = isLoaded() ? chemical(id) : null;
        return chemical == null ? null : chemical.getTextComponent();
    }

    public static @Nullable Integer getChemicalTint(String id) {
        Chemical chemical = isLoaded() ? chemical(id) : null;
        return chemical == null ? null : chemical.getTint();
    }

    /** The first chemical a stack holds (a tank, a canister), or null. */
    public static @Nullable String getChemicalIdFromItem(ItemStack stack) {
        // Without Mekanism, or for an item with no chemical capability, the handler is null and
        // the method returns null.
        IChemicalHandler handler = isLoaded() ? stack.getCapability(Capabilities.CHEMICAL_ITEM) : null;
        if (handler == null) return null;
        // Tanks are scanned in order and the first non-empty one wins: tanks [empty, hydrogen,
        // oxygen] give hydrogen's id.
        for (int tank = 0; tank < handler.getChemicalTanks(); tank++) {
            ChemicalStack held = handler.getChemicalInTank(tank);
            if (!held.isEmpty()) return ChemicalTransferHelper.getChemicalId(held);
        }
        return null;
    }

    /** A chemical ingredient of a recipe viewer as a card row; empty for anything else. */
    public static Optional<RecipeCardData.Ingredient> recipeIngredient(Object ingredient) {
        // Viewer ingredients arrive untyped; the type test runs only once Mekanism is loaded, and
        // an empty chemical stack also gives empty.
        return isLoaded() && ingredient instanceof ChemicalStack stack
                ? ChemicalTransferHelper.recipeIngredient(stack) : Optional.empty();
    }
}
