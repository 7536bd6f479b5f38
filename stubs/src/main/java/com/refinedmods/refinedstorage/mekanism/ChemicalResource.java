// Stand-in for the Refined Storage Mekanism integration's ChemicalResource.
package com.refinedmods.refinedstorage.mekanism;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;

import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;

public record ChemicalResource(Chemical chemical) implements ResourceKey {
    public static ChemicalResource ofChemicalStack(ChemicalStack stack) {
        return new ChemicalResource(stack.getChemical());
    }
}
