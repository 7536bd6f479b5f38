// Stand-in for JEI's IRecipeSlotView: one slot of a shown recipe.
package mezz.jei.api.gui.ingredient;

import java.util.Optional;
import java.util.stream.Stream;

import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;

public interface IRecipeSlotView {
    Stream<ITypedIngredient<?>> getAllIngredients();

    RecipeIngredientRole getRole();

    default Stream<ITypedIngredient<?>> getDisplayedIngredients() {
        return getAllIngredients();
    }

    default Optional<TagKey<?>> getTagKey() {
        return Optional.empty();
    }

    default Stream<ItemStack> getItemStacks() {
        return getAllIngredients().map(ITypedIngredient::getItemStack).flatMap(Optional::stream);
    }
}
