// Stand-in for AE2's AEFluidKey: a fluid.
package appeng.api.stacks;

import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

/**
 * Equality and hashing use the fluid alone; AE2's AEFluidKey also keeps and compares the stack's
 * data components.
 */
public final class AEFluidKey extends AEKey {
    private final Fluid fluid;

    private AEFluidKey(Fluid fluid) {
        this.fluid = fluid;
    }

    public static @Nullable AEFluidKey of(FluidStack stack) {
        return stack.isEmpty() ? null : new AEFluidKey(stack.getFluid());
    }

    public FluidStack toStack(int amount) {
        return new FluidStack(fluid, amount);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AEFluidKey key && fluid == key.fluid;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(fluid);
    }
}
