package me.nordevan.logisticsnetworks.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;

public final class ComponentCodecs {
    private ComponentCodecs() {
    }

    /** The value as NBT; throws when the codec refuses it. */
    public static <T> Tag encode(Codec<T> codec, HolderLookup.Provider registries, T value) {
        return codec.encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), value).getOrThrow();
    }
}
