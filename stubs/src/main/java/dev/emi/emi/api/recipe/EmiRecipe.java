// Stand-in for EMI's EmiRecipe: a recipe's inputs and outputs.
package dev.emi.emi.api.recipe;

import java.util.List;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

public interface EmiRecipe {
    List<EmiIngredient> getInputs();

    List<EmiStack> getOutputs();
}
