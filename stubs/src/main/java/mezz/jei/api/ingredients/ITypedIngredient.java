// Stand-in for JEI's ITypedIngredient: an ingredient and its type.
package mezz.jei.api.ingredients;

import java.util.Optional;

import mezz.jei.api.constants.VanillaTypes;

import net.minecraft.world.item.ItemStack;

public interface ITypedIngredient<T> {
    T getIngredient();

    IIngredientType<T> getType();

    default <V> Optional<V> getIngredient(IIngredientType<V> type) {
        return type.castIngredient(getIngredient());
    }

    default Optional<ItemStack> getItemStack() {
        return getIngredient(VanillaTypes.ITEM_STACK);
    }
}
