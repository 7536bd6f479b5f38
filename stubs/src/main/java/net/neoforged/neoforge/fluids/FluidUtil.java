// Stand-in for NeoForge's FluidUtil: the fluid a filled bucket holds.
package net.neoforged.neoforge.fluids;

import java.util.Optional;

import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;

public final class FluidUtil {
    private FluidUtil() {
    }

    public static Optional<FluidStack> getFluidContained(ItemStack stack) {
        // Only bucket items are read here, while NeoForge asks the stack's fluid handler
        // capability.
        return stack.getItem() instanceof BucketItem bucket
                ? Optional.of(new FluidStack(bucket.content, 1000)).filter(fluid -> !fluid.isEmpty())
                : Optional.empty();
    }
}
