// Stand-in for Refined Storage's autocrafting Pattern: ingredients (each an amount of one of
// several resources) and outputs.
package com.refinedmods.refinedstorage.api.autocrafting;

import java.util.List;

import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;

public record Pattern(List<Ingredient> ingredients, List<ResourceAmount> outputs) {
    public record Ingredient(long amount, List<ResourceKey> inputs) {
    }
}
