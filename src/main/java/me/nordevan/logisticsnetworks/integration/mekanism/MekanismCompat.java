package me.nordevan.logisticsnetworks.integration.mekanism;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.Chemical;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;

/** Mekanism chemicals, reached only while Mekanism is loaded. */
public final class MekanismCompat {
    private MekanismCompat() {
    }

    public static boolean isLoaded() {
        return ModList.get().isLoaded("mekanism");
    }

    private static @Nullable Chemical chemical(String id) {
        ResourceLocation key = ResourceLocation.tryParse(id);
        Chemical chemical = key == null ? null : MekanismAPI.CHEMICAL_REGISTRY.get(key);
        return chemical == null || chemical.isEmptyType() ? null : chemical;
    }

    public static boolean isValidChemicalId(String id) {
        return isLoaded() && chemical(id) != null;
    }

    public static @Nullable Component getChemicalTextComponent(String id) {
        Chemical chemical = isLoaded() ? chemical(id) : null;
        return chemical == null ? null : chemical.getTextComponent();
    }
}
