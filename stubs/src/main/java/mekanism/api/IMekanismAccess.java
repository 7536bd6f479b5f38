// Stand-in for Mekanism's IMekanismAccess: its integration helpers. The EMI helper reads a
// chemical from an EMI stack keyed by that chemical.
package mekanism.api;

import java.util.Optional;

import dev.emi.emi.api.stack.EmiStack;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.integration.emi.IMekanismEmiHelper;

public interface IMekanismAccess {
    IMekanismAccess INSTANCE = () -> new IMekanismEmiHelper() {
        @Override
        public Optional<ChemicalStack> asChemicalStack(EmiStack stack) {
            return stack.getKey() instanceof Chemical chemical
                    ? Optional.of(new ChemicalStack(chemical, stack.getAmount())) : Optional.empty();
        }
    };

    IMekanismEmiHelper emiHelper();
}
