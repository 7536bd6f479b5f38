/*
 * Describes the last resource a channel moved as one of three records. Each record reports a fixed
 * ChannelType, so telemetry can hold items, fluids or chemicals behind one sealed type.
 */
package me.nordevan.logisticsnetworks.data;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

/** A resource a channel moved, as reported to its telemetry. */
public sealed interface FlowResource {
    ChannelType type();

    record Item(ItemStack stack) implements FlowResource {
        public ChannelType type() {
            return ChannelType.ITEM;
        }
    }

    record Fluid(FluidStack stack) implements FlowResource {
        public ChannelType type() {
            return ChannelType.FLUID;
        }
    }

    /**
     * A chemical is kept only as an id string, which may be null.
     */
    record Chemical(@Nullable String chemicalId) implements FlowResource {
        public ChannelType type() {
            return ChannelType.CHEMICAL;
        }
    }
}
