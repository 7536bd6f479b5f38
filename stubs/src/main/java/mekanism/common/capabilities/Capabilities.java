// Stand-in for Mekanism's capabilities: the chemical handler of items and blocks.
package mekanism.common.capabilities;

import mekanism.api.chemical.IChemicalHandler;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.ItemCapability;

public final class Capabilities {
    public static final ItemCapability<IChemicalHandler, Void> CHEMICAL_ITEM = ItemCapability.create(
            ResourceLocation.fromNamespaceAndPath("mekanism", "chemical_handler"), IChemicalHandler.class, Void.class);

    public static final BlockCapability<IChemicalHandler, Direction> CHEMICAL_BLOCK = BlockCapability.createSided(
            ResourceLocation.fromNamespaceAndPath("mekanism", "chemical_handler"), IChemicalHandler.class);

    private Capabilities() {
    }
}
