// Stand-in for Refined Storage's FluidResource.
package com.refinedmods.refinedstorage.common.support.resource;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;

import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * Keeps no components, unlike Refined Storage's FluidResource.
 */
public record FluidResource(Fluid fluid) implements ResourceKey {
    public static FluidResource ofFluidStack(FluidStack stack) {
        return new FluidResource(stack.getFluid());
    }

    public FluidStack toFluidStack(long amount) {
        return new FluidStack(fluid, (int) Math.min(Integer.MAX_VALUE, amount));
    }
}
