// Stand-in for JEI's runtime: loads the @JeiPlugin classes (when "jei" is loaded), keeps the
// handlers they register, and lets its caller move a recipe into the open menu or drop an
// ingredient on the open screen, as JEI's recipe screen and ingredient list would.
package mezz.jei;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.transfer.IUniversalRecipeTransferHandler;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.tags.TagKey;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;

public final class JeiHost implements IGuiHandlerRegistration, IRecipeTransferRegistration {
    public final List<IModPlugin> plugins = new ArrayList<>();
    public final List<IUniversalRecipeTransferHandler<?>> transferHandlers = new ArrayList<>();
    public final Map<Class<?>, IGhostIngredientHandler<?>> ghostHandlers = new HashMap<>();

    /** The runtime over the plugins among {@code classes}, or null when JEI is not loaded. */
    public static @Nullable JeiHost load(List<Class<?>> classes) throws ReflectiveOperationException {
        if (!ModList.get().isLoaded("jei")) return null;
        JeiHost host = new JeiHost();
        for (Class<?> type : classes) {
            if (!type.isAnnotationPresent(JeiPlugin.class)) continue;
            IModPlugin plugin = (IModPlugin) type.getConstructor().newInstance();
            host.plugins.add(plugin);
            plugin.registerGuiHandlers(host);
            plugin.registerRecipeTransferHandlers(host);
        }
        return host;
    }

    @Override
    public <T extends Screen> void addGhostIngredientHandler(Class<T> guiClass, IGhostIngredientHandler<T> handler) {
        ghostHandlers.put(guiClass, handler);
    }

    @Override
    public <C extends AbstractContainerMenu> void addUniversalRecipeTransferHandler(IUniversalRecipeTransferHandler<C> handler) {
        transferHandlers.add(handler);
    }

    /** Runs "move items" for a recipe on the player's open menu; false when no handler takes it. */
    @SuppressWarnings("unchecked")
    public boolean transfer(Object recipe, IRecipeSlotsView slots) {
        Minecraft minecraft = Minecraft.getInstance();
        for (var handler : transferHandlers) {
            if (!handler.getContainerClass().isInstance(minecraft.player.containerMenu)) continue;
            var typed = (IUniversalRecipeTransferHandler<AbstractContainerMenu>) handler;
            return typed.transferRecipe(minecraft.player.containerMenu, recipe, slots, minecraft.player, false, true) == null;
        }
        return false;
    }

    /** Drops a dragged ingredient at a point of the open screen; false when no target is there. */
    @SuppressWarnings("unchecked")
    public <I> boolean ghostDrop(ITypedIngredient<I> ingredient, int x, int y) {
        Screen screen = Minecraft.getInstance().screen;
        var handler = (IGhostIngredientHandler<Screen>) ghostHandlers.get(screen.getClass());
        if (handler == null) return false;
        for (var target : handler.getTargetsTyped(screen, ingredient, true)) {
            if (target.getArea().contains(x, y)) {
                target.accept(ingredient.getIngredient());
                handler.onComplete();
                return true;
            }
        }
        return false;
    }

    public static <T> ITypedIngredient<T> typed(IIngredientType<T> type, T ingredient) {
        return new ITypedIngredient<>() {
            @Override
            public T getIngredient() {
                return ingredient;
            }

            @Override
            public IIngredientType<T> getType() {
                return type;
            }
        };
    }

    /** A recipe slot showing {@code ingredients}, from {@code tag} when one is given. */
    public static IRecipeSlotView slot(RecipeIngredientRole role, @Nullable TagKey<?> tag,
                                       ITypedIngredient<?>... ingredients) {
        return new IRecipeSlotView() {
            @Override
            public Stream<ITypedIngredient<?>> getAllIngredients() {
                return Stream.of(ingredients);
            }

            @Override
            public RecipeIngredientRole getRole() {
                return role;
            }

            @Override
            public Optional<TagKey<?>> getTagKey() {
                return Optional.ofNullable(tag);
            }
        };
    }
}
