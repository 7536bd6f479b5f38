/*
 * Lets EMI stacks be dragged onto recipe card cells. While dragging, each droppable cell is
 * shaded. On drop, the cell under the cursor receives the converted ingredient. Both methods
 * convert the dragged ingredient the same way and do nothing if it cannot be converted.
 */
package me.nordevan.logisticsnetworks.integration.emi;

import dev.emi.emi.api.EmiDragDropHandler;
import dev.emi.emi.api.stack.EmiIngredient;

import me.nordevan.logisticsnetworks.client.screen.RecipeCardScreen;
import me.nordevan.logisticsnetworks.component.RecipeCardData;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;

import org.jetbrains.annotations.Nullable;

final class RecipeCardDragDrop implements EmiDragDropHandler<RecipeCardScreen> {
    @Override
    public boolean dropStack(RecipeCardScreen screen, EmiIngredient ingredient, int x, int y) {
        RecipeCardData.Ingredient value = value(ingredient);
        // Ingredients that cannot be converted are refused, so EMI treats the drop as unhandled.
        if (value == null) return false;
        // The first cell whose area holds the cursor takes the drop. A point outside every cell
        // returns false.
        for (int i = 0; i < screen.droppableCells(); i++) {
            if (screen.cellArea(i).contains(x, y)) {
                screen.dropResource(i, value);
                return true;
            }
        }
        return false;
    }

    @Override
    public void render(RecipeCardScreen screen, EmiIngredient ingredient, GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        if (value(ingredient) == null) return;
        for (int i = 0; i < screen.droppableCells(); i++) {
            Rect2i area = screen.cellArea(i);
            // Shades every droppable cell in semi-transparent green, not just the one under the
            // cursor.
            graphics.fill(area.getX(), area.getY(), area.getX() + area.getWidth(), area.getY() + area.getHeight(), 0x88_22BB33);
        }
    }

    private static RecipeCardData.@Nullable Ingredient value(EmiIngredient ingredient) {
        // Only single-stack ingredients qualify. An amount of 0 makes ingredientOf fall back to a
        // 1000 fluid amount or an item count of 1.
        return ingredient.getEmiStacks().size() == 1
                ? RecipeCardEmiHandler.ingredientOf(ingredient.getEmiStacks().getFirst(), 0L)
                : null;
    }
}
