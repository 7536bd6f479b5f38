// Stand-in for Mekanism's IChemicalHandler: chemical tanks that can be filled and drained.
package mekanism.api.chemical;

import mekanism.api.Action;

public interface IChemicalHandler {
    int getChemicalTanks();

    ChemicalStack getChemicalInTank(int tank);

    void setChemicalInTank(int tank, ChemicalStack stack);

    long getChemicalTankCapacity(int tank);

    boolean isValid(int tank, ChemicalStack stack);

    /** What did not fit. */
    ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action);

    ChemicalStack extractChemical(int tank, long amount, Action action);

    /** Fills the tanks in order; returns what did not fit. */
    default ChemicalStack insertChemical(ChemicalStack stack, Action action) {
        ChemicalStack rest = stack;
        for (int tank = 0; tank < getChemicalTanks() && !rest.isEmpty(); tank++) {
            rest = insertChemical(tank, rest, action);
        }
        return rest;
    }

    /** Drains up to the stack's amount of that chemical from the tanks holding it. */
    default ChemicalStack extractChemical(ChemicalStack stack, Action action) {
        long taken = 0;
        for (int tank = 0; tank < getChemicalTanks() && taken < stack.getAmount(); tank++) {
            if (getChemicalInTank(tank).getChemical() != stack.getChemical()) continue;
            taken += extractChemical(tank, stack.getAmount() - taken, action).getAmount();
        }
        return taken == 0 ? ChemicalStack.EMPTY : stack.copyWithAmount(taken);
    }
}
