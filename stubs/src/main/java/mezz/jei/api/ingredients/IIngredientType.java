// Stand-in for JEI's IIngredientType: a kind of ingredient, by its class.
package mezz.jei.api.ingredients;

import java.util.Optional;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();

    default Optional<T> castIngredient(@Nullable Object ingredient) {
        return getIngredientClass().isInstance(ingredient) ? Optional.of(getIngredientClass().cast(ingredient))
                : Optional.empty();
    }
}
