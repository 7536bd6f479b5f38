// Stand-in for Applied Mekanistics' MekanismKey: a chemical as an AE2 key.
package me.ramidzkh.mekae2.ae2;

import appeng.api.stacks.AEKey;
import mekanism.api.chemical.ChemicalStack;

import org.jetbrains.annotations.Nullable;

public final class MekanismKey extends AEKey {
    private final ChemicalStack stack;

    private MekanismKey(ChemicalStack stack) {
        this.stack = stack;
    }

    public static @Nullable MekanismKey of(ChemicalStack stack) {
        return stack.isEmpty() ? null : new MekanismKey(stack.copyWithAmount(1));
    }

    public ChemicalStack withAmount(long amount) {
        return stack.copyWithAmount(amount);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MekanismKey key && key.stack.getChemical() == stack.getChemical();
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(stack.getChemical());
    }
}
