// Stand-in for EMI's EmiRegistry: the handlers a plugin registers.
package dev.emi.emi.api;

import dev.emi.emi.api.recipe.handler.EmiRecipeHandler;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/**
 * Unlike EMI's, takes no recipes, categories or workstations.
 */
public interface EmiRegistry {
    <T extends AbstractContainerMenu> void addRecipeHandler(MenuType<T> type, EmiRecipeHandler<T> handler);

    <T extends Screen> void addDragDropHandler(Class<T> type, EmiDragDropHandler<T> handler);
}
