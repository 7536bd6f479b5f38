package me.nordevan.logisticsnetworks.integration.storage;

import java.util.List;

import mekanism.api.chemical.ChemicalStack;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * One linked storage network as a node reaches it: what it holds and what goes in and out, for
 * items, fluids and chemicals. Used on the server thread only.
 */
public interface StorageEndpoint {
    /** The same object for every endpoint of one storage network. */
    Object networkIdentity();

    boolean isValid();

    /** One stack per item the network offers, with the amount held (capped at an int). */
    List<ItemStack> exportableItems();

    /** How much of the stack's item was (or would be) inserted. */
    long insertItem(ItemStack item, long amount, boolean simulate);

    long extractItem(ItemStack item, long amount, boolean simulate);

    List<FluidStack> exportableFluids();

    long insertFluid(FluidStack fluid, long amount, boolean simulate);

    long extractFluid(FluidStack fluid, long amount, boolean simulate);

    long chemicalCount(ChemicalStack chemical);

    List<ChemicalStack> exportableChemicals();

    /** How much was (or would be) inserted. */
    long insertChemical(ChemicalStack chemical, long amount, boolean simulate);

    /** How much was (or would be) extracted. */
    long extractChemical(ChemicalStack chemical, long amount, boolean simulate);
}
