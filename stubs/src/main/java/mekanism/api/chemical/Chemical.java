// Stand-in for Mekanism's Chemical.
package mekanism.api.chemical;

import mekanism.api.MekanismAPI;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class Chemical {
    public boolean isEmptyType() {
        return this == MekanismAPI.EMPTY_CHEMICAL;
    }

    public ResourceLocation getRegistryName() {
        return MekanismAPI.CHEMICAL_REGISTRY.getKey(this);
    }

    /** The colour the chemical is drawn in, from its id. */
    public int getTint() {
        return getRegistryName().hashCode() & 0xFFFFFF;
    }

    public Component getTextComponent() {
        ResourceLocation id = getRegistryName();
        return Component.translatable("chemical." + id.getNamespace() + "." + id.getPath());
    }
}
