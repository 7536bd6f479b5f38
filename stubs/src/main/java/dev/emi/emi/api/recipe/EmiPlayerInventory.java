// Stand-in for EMI's EmiPlayerInventory: the stacks a player can craft from.
package dev.emi.emi.api.recipe;

import java.util.List;

import dev.emi.emi.api.stack.EmiStack;

public class EmiPlayerInventory {
    public final List<EmiStack> stacks;

    public EmiPlayerInventory(List<EmiStack> stacks) {
        this.stacks = stacks;
    }
}
