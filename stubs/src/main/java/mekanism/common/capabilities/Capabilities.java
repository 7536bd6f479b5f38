// Stand-in for Mekanism's capabilities: the chemical handler of items.
package mekanism.common.capabilities;

import mekanism.api.chemical.IChemicalHandler;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.capabilities.ItemCapability;

public final class Capabilities {
    public static final ItemCapability<IChemicalHandler, Void> CHEMICAL_ITEM = ItemCapability.create(
            ResourceLocation.fromNamespaceAndPath("mekanism", "chemical_handler"), IChemicalHandler.class, Void.class);

    private Capabilities() {
    }
}
