// Stand-in for NeoForge's BlockCapability: an interface a block offers at a position, per side.
package net.neoforged.neoforge.capabilities;

import net.minecraft.resources.ResourceLocation;

public record BlockCapability<T, C>(ResourceLocation name) {
    public static <T, C> BlockCapability<T, C> createSided(ResourceLocation name, Class<T> type) {
        return new BlockCapability<>(name);
    }
}
