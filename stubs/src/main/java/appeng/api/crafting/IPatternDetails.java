// Stand-in for AE2's IPatternDetails: a pattern's inputs and outputs.
package appeng.api.crafting;

import java.util.List;

import appeng.api.stacks.GenericStack;

public interface IPatternDetails {
    IInput[] getInputs();

    List<GenericStack> getOutputs();

    interface IInput {
        GenericStack[] getPossibleInputs();

        long getMultiplier();
    }
}
