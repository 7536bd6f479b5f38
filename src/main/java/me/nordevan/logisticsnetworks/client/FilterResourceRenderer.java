package me.nordevan.logisticsnetworks.client;

import me.nordevan.logisticsnetworks.integration.mekanism.MekanismCompat;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.neoforge.fluids.FluidStack;

/** 16x16 icons for fluids and chemicals. */
public final class FilterResourceRenderer {
    private FilterResourceRenderer() {
    }

    /** A fluid swatch; false for an empty stack. */
    public static boolean renderFluid(GuiGraphics graphics, FluidStack fluid, int x, int y) {
        if (fluid.isEmpty()) return false;
        swatch(graphics, x, y, 0xFF000000 | BuiltInRegistries.FLUID.getKey(fluid.getFluid()).hashCode() & 0xFFFFFF);
        return true;
    }

    /** A chemical swatch in its tint; false without Mekanism or for an unknown chemical. */
    public static boolean renderChemical(GuiGraphics graphics, String chemicalId, int x, int y) {
        Integer tint = MekanismCompat.getChemicalTint(chemicalId);
        if (tint == null) return false;
        swatch(graphics, x, y, 0xFF000000 | tint);
        return true;
    }

    private static void swatch(GuiGraphics graphics, int x, int y, int color) {
        graphics.fill(x + 1, y + 1, x + 15, y + 15, color);
    }
}
