/*
 * Lets EMI fill a recipe card from any recipe instead of moving real items. On craft, each input
 * becomes a card ingredient and the first non-empty item output becomes the result snapshot. The
 * card's blocking flag is carried over. Inputs are converted in this order: item tags first, then
 * fluids, items, and finally Mekanism chemicals when that mod is loaded.
 */
package me.nordevan.logisticsnetworks.integration.emi;

import dev.emi.emi.api.recipe.EmiPlayerInventory;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.handler.EmiCraftContext;
import dev.emi.emi.api.recipe.handler.EmiRecipeHandler;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.stack.TagEmiIngredient;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import me.nordevan.logisticsnetworks.component.RecipeCardData;
import me.nordevan.logisticsnetworks.component.StackSnapshot;
import me.nordevan.logisticsnetworks.integration.mekanism.ChemicalTransferHelper;
import me.nordevan.logisticsnetworks.integration.mekanism.MekanismCompat;
import me.nordevan.logisticsnetworks.menu.RecipeCardMenu;

import mekanism.api.IMekanismAccess;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

final class RecipeCardEmiHandler implements EmiRecipeHandler<RecipeCardMenu> {
    /**
     * An empty inventory is enough because crafting takes nothing from the player.
     */
    @Override public EmiPlayerInventory getInventory(AbstractContainerScreen<RecipeCardMenu> screen) { return new EmiPlayerInventory(List.of()); }
    @Override public boolean supportsRecipe(EmiRecipe recipe) { return true; }
    @Override public boolean alwaysDisplaySupport(EmiRecipe recipe) { return false; }
    @Override public boolean canCraft(EmiRecipe recipe, EmiCraftContext<RecipeCardMenu> context) { return true; }

    @Override public boolean craft(EmiRecipe recipe, EmiCraftContext<RecipeCardMenu> context) {
        List<RecipeCardData.Ingredient> ingredients = new ArrayList<>();
        for (EmiIngredient input : recipe.getInputs()) {
            RecipeCardData.Ingredient ingredient = ingredient(input);
            if (ingredient != null) ingredients.add(ingredient);
        }
        // If no input could be converted, the card is left untouched and the craft reports
        // failure.
        if (ingredients.isEmpty()) return false;
        // Only item outputs count. Fluid or chemical outputs leave the result empty.
        Optional<StackSnapshot> output = recipe.getOutputs().stream()
                .map(EmiStack::getItemStack)
                .filter(stack -> !stack.isEmpty())
                .findFirst()
                .map(StackSnapshot::of);
        // Replaces the ingredients and output but keeps the current blocking setting.
        context.getScreenHandler().edit(data -> new RecipeCardData(ingredients, output, data.blocking()));
        return true;
    }

    private static RecipeCardData.@Nullable Ingredient ingredient(EmiIngredient input) {
        if (input instanceof TagEmiIngredient tag && tag.key.isFor(Registries.ITEM)) {
            // Item tags become tag ingredients with a count clamped to 1..MAX_COUNT, so an amount
            // of 0 gives 1.
            return RecipeCardData.Ingredient.ofTag(tag.key.location(), (int) Math.max(1, Math.min(RecipeCardData.MAX_COUNT, input.getAmount())));
        }
        // Among a non-tag ingredient's alternatives, the first convertible stack wins.
        for (EmiStack stack : input.getEmiStacks()) {
            RecipeCardData.Ingredient found = ingredientOf(stack, input.getAmount());
            if (found != null) return found;
        }
        return null;
    }

    static RecipeCardData.@Nullable Ingredient ingredientOf(EmiStack stack, long amount) {
        if (stack.getKey() instanceof Fluid fluid) {
            // A zero or negative amount defaults to 1000 and is capped at MAX_AMOUNT, so 250 stays
            // 250 and 0 becomes 1000.
            return RecipeCardData.Ingredient.ofFluid(new FluidStack(fluid, (int) Math.min(RecipeCardData.MAX_AMOUNT, amount > 0 ? amount : 1000L)));
        }
        ItemStack item = stack.getItemStack();
        // Item counts are clamped to 1..MAX_COUNT, so a drag with amount 0 gives a count of 1.
        if (!item.isEmpty()) return RecipeCardData.Ingredient.ofItem(item, (int) Math.max(1, Math.min(RecipeCardData.MAX_COUNT, amount)));
        // Chemicals are tried only with Mekanism loaded, so its API is never touched otherwise.
        return MekanismCompat.isLoaded() ? chemical(stack, amount) : null;
    }

    private static RecipeCardData.@Nullable Ingredient chemical(EmiStack stack, long amount) {
        // Gives null when EMI's stack is not a chemical or the transfer helper rejects it. The
        // amount defaults to 1000 like fluids.
        return IMekanismAccess.INSTANCE.emiHelper().asChemicalStack(stack)
                .map(chemical -> chemical.copyWithAmount(amount > 0 ? amount : 1000))
                .flatMap(ChemicalTransferHelper::recipeIngredient)
                .orElse(null);
    }
}
