// Stand-in for Minecraft's HolderLookup. Registries here are global, so a provider only wraps
// ops for codecs.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;

import net.minecraft.resources.RegistryOps;

public interface HolderLookup {
    interface Provider {
        default <V> RegistryOps<V> createSerializationContext(DynamicOps<V> ops) {
            return new RegistryOps<>(ops);
        }
    }
}
