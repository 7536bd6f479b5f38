/*
 * Lets JEI's transfer button fill a recipe card from any recipe. Only the real transfer pass
 * changes anything. It collects convertible input slots, takes the first output slot showing an
 * item, and writes both through menu.edit while keeping the blocking flag. Every path returns
 * null, so JEI never shows a transfer error.
 */
package me.nordevan.logisticsnetworks.integration.jei;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import me.nordevan.logisticsnetworks.component.RecipeCardData;
import me.nordevan.logisticsnetworks.component.StackSnapshot;
import me.nordevan.logisticsnetworks.integration.mekanism.MekanismCompat;
import me.nordevan.logisticsnetworks.menu.RecipeCardMenu;
import me.nordevan.logisticsnetworks.registration.Registration;

import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.neoforge.NeoForgeTypes;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IUniversalRecipeTransferHandler;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

public class RecipeCardTransferHandler implements IUniversalRecipeTransferHandler<RecipeCardMenu> {

    @Override
    public Class<? extends RecipeCardMenu> getContainerClass() {
        return RecipeCardMenu.class;
    }

    @Override
    public Optional<MenuType<RecipeCardMenu>> getMenuType() {
        return Optional.of(Registration.RECIPE_CARD_MENU.get());
    }

    @Override
    public @Nullable IRecipeTransferError transferRecipe(
            RecipeCardMenu menu,
            Object recipe,
            IRecipeSlotsView slots,
            Player player,
            boolean maxTransfer,
            boolean doTransfer) {
        // The preview pass (doTransfer false) changes nothing and reports no error.
        if (!doTransfer) return null;

        List<RecipeCardData.Ingredient> ingredients = new ArrayList<>();
        for (IRecipeSlotView slot : slots.getSlotViews(RecipeIngredientRole.INPUT)) {
            ingredient(slot).ifPresent(ingredients::add);
        }
        // If no inputs converted, the card is left as it was.
        if (ingredients.isEmpty()) return null;

        // Snapshots the first output slot that displays an item; non-item outputs leave the result
        // empty.
        Optional<StackSnapshot> output = slots.getSlotViews(RecipeIngredientRole.OUTPUT).stream()
                .flatMap(outputSlot -> firstItem(outputSlot).stream())
                .findFirst()
                .map(StackSnapshot::of);
        menu.edit(data -> new RecipeCardData(ingredients, output, data.blocking()));
        return null;
    }

    private static Optional<RecipeCardData.Ingredient> ingredient(IRecipeSlotView slot) {
        Optional<ItemStack> item = firstItem(slot);
        // A displayed item takes precedence over fluids or chemicals in the same slot.
        if (item.isPresent()) return item.map(stack -> itemIngredient(slot, stack));

        Optional<ITypedIngredient<?>> shown = slot.getDisplayedIngredients().findFirst();
        if (shown.isEmpty()) return Optional.empty();
        Optional<FluidStack> fluid = shown.get().getIngredient(NeoForgeTypes.FLUID_STACK);
        // A fluid slot showing an empty stack yields nothing, and Mekanism is not consulted.
        if (fluid.isPresent()) return fluid.filter(stack -> !stack.isEmpty()).map(RecipeCardData.Ingredient::ofFluid);
        return MekanismCompat.recipeIngredient(shown.get().getIngredient());
    }

    private static Optional<ItemStack> firstItem(IRecipeSlotView slot) {
        // Scans the slot's displayed ingredients and returns the first that is an item.
        return slot.getDisplayedIngredients()
                .map(ITypedIngredient::getItemStack)
                .flatMap(Optional::stream)
                .findFirst();
    }

    private static RecipeCardData.Ingredient itemIngredient(IRecipeSlotView slot, ItemStack shown) {
        Optional<TagKey<?>> tag = slot.getTagKey();
        // Becomes a tag ingredient only for an item tag offering more than one item. limit(2)
        // stops counting at two, so a one-item tag stays a plain item.
        if (tag.isPresent()
                && tag.get().isFor(Registries.ITEM)
                && slot.getItemStacks().limit(2).count() > 1) {
            // The tag's count comes from the displayed stack.
            return RecipeCardData.Ingredient.ofTag(tag.get().location(), shown.getCount());
        }
        return RecipeCardData.Ingredient.ofItem(shown, shown.getCount());
    }
}
