// Stand-in for EMI's runtime: loads the @EmiEntrypoint classes (when "emi" is loaded), keeps the
// handlers they register, and lets its caller craft a recipe into the open screen or drop an
// ingredient on it, as EMI's recipe screen and index would.
package dev.emi.emi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dev.emi.emi.api.EmiDragDropHandler;
import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.handler.EmiCraftContext;
import dev.emi.emi.api.recipe.handler.EmiRecipeHandler;
import dev.emi.emi.api.stack.EmiIngredient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;

public final class EmiHost implements EmiRegistry {
    public final List<EmiPlugin> plugins = new ArrayList<>();
    public final Map<MenuType<?>, EmiRecipeHandler<?>> recipeHandlers = new HashMap<>();
    public final Map<Class<?>, EmiDragDropHandler<?>> dragDropHandlers = new HashMap<>();

    /** The runtime over the plugins among {@code classes}, or null when EMI is not loaded. */
    public static @Nullable EmiHost load(List<Class<?>> classes) throws ReflectiveOperationException {
        if (!ModList.get().isLoaded("emi")) return null;
        EmiHost host = new EmiHost();
        for (Class<?> type : classes) {
            if (!type.isAnnotationPresent(EmiEntrypoint.class)) continue;
            EmiPlugin plugin = (EmiPlugin) type.getConstructor().newInstance();
            host.plugins.add(plugin);
            plugin.register(host);
        }
        return host;
    }

    @Override
    public <T extends AbstractContainerMenu> void addRecipeHandler(MenuType<T> type, EmiRecipeHandler<T> handler) {
        recipeHandlers.put(type, handler);
    }

    @Override
    public <T extends Screen> void addDragDropHandler(Class<T> type, EmiDragDropHandler<T> handler) {
        dragDropHandlers.put(type, handler);
    }

    /** Crafts a recipe into the open menu's screen; false when no handler takes it. */
    @SuppressWarnings("unchecked")
    public boolean craft(EmiRecipe recipe) {
        var screen = (AbstractContainerScreen<AbstractContainerMenu>) Minecraft.getInstance().screen;
        var handler = (EmiRecipeHandler<AbstractContainerMenu>) recipeHandlers.get(screen.getMenu().getType());
        var context = new EmiCraftContext<>(screen);
        return handler != null && handler.supportsRecipe(recipe) && handler.canCraft(recipe, context)
                && handler.craft(recipe, context);
    }

    @SuppressWarnings("unchecked")
    public boolean drop(EmiIngredient ingredient, int x, int y) {
        Screen screen = Minecraft.getInstance().screen;
        var handler = (EmiDragDropHandler<Screen>) dragDropHandlers.get(screen.getClass());
        return handler != null && handler.dropStack(screen, ingredient, x, y);
    }
}
