// Stand-in for Mekanism's EMI helper: chemicals as EMI stacks.
package mekanism.api.integration.emi;

import java.util.Optional;

import dev.emi.emi.api.stack.EmiStack;
import mekanism.api.chemical.ChemicalStack;

public interface IMekanismEmiHelper {
    Optional<ChemicalStack> asChemicalStack(EmiStack stack);
}
