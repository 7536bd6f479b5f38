/*
 * Lets JEI ghost ingredients be dropped onto recipe card cells. The dragged ingredient is
 * converted once. Each droppable cell then becomes a target that writes that same ingredient into
 * its own index. Conversion tries items, then fluids, then Mekanism chemicals.
 */
package me.nordevan.logisticsnetworks.integration.jei;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import me.nordevan.logisticsnetworks.client.screen.RecipeCardScreen;
import me.nordevan.logisticsnetworks.component.RecipeCardData;
import me.nordevan.logisticsnetworks.integration.mekanism.MekanismCompat;

import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.neoforge.NeoForgeTypes;

import net.minecraft.client.renderer.Rect2i;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;

public class RecipeCardGhostHandler implements IGhostIngredientHandler<RecipeCardScreen> {
    @Override
    public <I> List<Target<I>> getTargetsTyped(RecipeCardScreen screen, ITypedIngredient<I> ingredient, boolean doStart) {
        Optional<RecipeCardData.Ingredient> value = value(ingredient);
        // Unconvertible ingredients offer no targets, so JEI shows nowhere to drop.
        if (value.isEmpty()) return List.of();
        List<Target<I>> targets = new ArrayList<>();
        for (int i = 0; i < screen.droppableCells(); i++) {
            // Copies the loop index into a final local so each anonymous target captures its own
            // cell.
            int index = i;
            Rect2i area = screen.cellArea(i);
            targets.add(new Target<>() {
                @Override public Rect2i getArea() { return area; }
                // The ingredient JEI passes in is ignored; the value converted before the targets
                // were built is used instead.
                @Override public void accept(I ignored) { screen.dropResource(index, value.get()); }
            });
        }
        return targets;
    }

    @Override public void onComplete() {}

    private static Optional<RecipeCardData.Ingredient> value(ITypedIngredient<?> ingredient) {
        Optional<ItemStack> item = ingredient.getItemStack().filter(stack -> !stack.isEmpty());
        // Items keep the dragged stack's own count.
        if (item.isPresent()) return item.map(stack -> RecipeCardData.Ingredient.ofItem(stack, stack.getCount()));
        Optional<FluidStack> fluid = ingredient.getIngredient(NeoForgeTypes.FLUID_STACK).filter(stack -> !stack.isEmpty());
        if (fluid.isPresent()) return fluid.map(RecipeCardData.Ingredient::ofFluid);
        // Anything else is handed to the Mekanism compat, which may return empty.
        return MekanismCompat.recipeIngredient(ingredient.getIngredient());
    }
}
