// Stand-in for Mekanism's API entry point: the chemical registry, defaulted to mekanism:empty,
// holding a few of Mekanism's gases.
package mekanism.api;

import mekanism.api.chemical.Chemical;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class MekanismAPI {
    public static final ResourceKey<Registry<Chemical>> CHEMICAL_REGISTRY_NAME =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("mekanism", "chemical"));
    public static final DefaultedRegistry<Chemical> CHEMICAL_REGISTRY = new DefaultedRegistry<>(
            CHEMICAL_REGISTRY_NAME, ResourceLocation.fromNamespaceAndPath("mekanism", "empty"));
    public static final Chemical EMPTY_CHEMICAL = chemical("empty");

    static {
        chemical("hydrogen");
        chemical("oxygen");
        chemical("chlorine");
    }

    private MekanismAPI() {
    }

    private static Chemical chemical(String name) {
        return Registry.register(CHEMICAL_REGISTRY, ResourceLocation.fromNamespaceAndPath("mekanism", name),
                new Chemical());
    }
}
