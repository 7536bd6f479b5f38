// Stand-in for EMI's EmiIngredient: one or more stacks that fill a recipe slot.
package dev.emi.emi.api.stack;

import java.util.List;

public interface EmiIngredient {
    List<EmiStack> getEmiStacks();

    long getAmount();
}
