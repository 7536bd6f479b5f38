// Stand-in for Mekanism's ChemicalStack: a chemical and an amount in mB.
package mekanism.api.chemical;

import mekanism.api.MekanismAPI;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;

public final class ChemicalStack {
    public static final ChemicalStack EMPTY = new ChemicalStack(MekanismAPI.EMPTY_CHEMICAL, 0);

    private final Chemical chemical;
    /**
     * Final here, so a stack never changes, while Mekanism's ChemicalStack also has setAmount,
     * grow and shrink.
     */
    private final long amount;

    public ChemicalStack(Chemical chemical, long amount) {
        this.chemical = chemical;
        this.amount = amount;
    }

    public ChemicalStack(Holder<Chemical> chemical, long amount) {
        this(chemical.value(), amount);
    }

    public static boolean isSameChemical(ChemicalStack a, ChemicalStack b) {
        return a.getChemical() == b.getChemical();
    }

    public ChemicalStack copy() {
        return copyWithAmount(amount);
    }

    public Chemical getChemical() {
        return isEmpty() ? MekanismAPI.EMPTY_CHEMICAL : chemical;
    }

    public long getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public boolean isEmpty() {
        return chemical.isEmptyType() || amount <= 0;
    }

    public ChemicalStack copyWithAmount(long amount) {
        return new ChemicalStack(chemical, amount);
    }

    public boolean is(TagKey<Chemical> tag) {
        return MekanismAPI.CHEMICAL_REGISTRY.getTag(tag)
                .map(set -> set.stream().anyMatch(member -> member.value() == getChemical())).orElse(false);
    }
}
