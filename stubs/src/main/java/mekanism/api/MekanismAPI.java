// Stand-in for Mekanism's API entry point: the chemical registry, defaulted to mekanism:empty,
// holding a few of Mekanism's gases, and Mekanism's chemical tank item, registered with them.
package mekanism.api;

import mekanism.api.chemical.Chemical;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.item.ChemicalTankItem;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class MekanismAPI {
    public static final ResourceKey<Registry<Chemical>> CHEMICAL_REGISTRY_NAME =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("mekanism", "chemical"));
    public static final DefaultedRegistry<Chemical> CHEMICAL_REGISTRY = new DefaultedRegistry<>(
            CHEMICAL_REGISTRY_NAME, ResourceLocation.fromNamespaceAndPath("mekanism", "empty"));
    public static final Chemical EMPTY_CHEMICAL = chemical("empty");

    static {
        // Only three gases and the basic tank are registered, when this class first loads;
        // Mekanism registers many more through its own registers during mod loading.
        chemical("hydrogen");
        chemical("oxygen");
        chemical("chlorine");
        Item tank = Registry.register(BuiltInRegistries.ITEM,
                ResourceLocation.fromNamespaceAndPath("mekanism", "basic_chemical_tank"), new ChemicalTankItem());
        Capabilities.CHEMICAL_ITEM.providers.put(tank, (stack, context) -> new ChemicalTankItem.Tank(stack));
    }

    private MekanismAPI() {
    }

    private static Chemical chemical(String name) {
        return Registry.register(CHEMICAL_REGISTRY, ResourceLocation.fromNamespaceAndPath("mekanism", name),
                new Chemical());
    }
}
