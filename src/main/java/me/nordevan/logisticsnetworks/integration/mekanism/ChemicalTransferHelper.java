/*
 * Converts Mekanism chemical stacks into the mod's own forms: a registry id string and a recipe
 * card ingredient row. It also defines the chemical tag logisticsnetworks:resource_blacklist.
 */
package me.nordevan.logisticsnetworks.integration.mekanism;

import java.util.Optional;

import me.nordevan.logisticsnetworks.component.RecipeCardData;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import org.jetbrains.annotations.Nullable;

public final class ChemicalTransferHelper {
    /**
     * A tag key in Mekanism's chemical registry; which chemicals it holds comes from data packs.
     */
    public static final TagKey<Chemical> RESOURCE_BLACKLIST_CHEMICALS = TagKey.create(
            MekanismAPI.CHEMICAL_REGISTRY_NAME,
            ResourceLocation.fromNamespaceAndPath("logisticsnetworks", "resource_blacklist"));

    private ChemicalTransferHelper() {
    }

    /** The chemical's id, or null for an empty stack. */
    public static @Nullable String getChemicalId(ChemicalStack stack) {
        // String.valueOf is used only after the empty check, so a non-empty stack always yields
        // text.
        return stack.isEmpty() ? null : String.valueOf(stack.getChemical().getRegistryName());
    }

    public static Optional<RecipeCardData.Ingredient> recipeIngredient(ChemicalStack stack) {
        // The empty check comes first, so getChemicalId never supplies a null id here; the stack's
        // amount is carried over unchanged.
        return stack.isEmpty() ? Optional.empty()
                : Optional.of(RecipeCardData.Ingredient.ofChemical(getChemicalId(stack), stack.getAmount()));
    }
}
