// Stand-in for Minecraft's NBT Tag. toString prints SNBT.
package net.minecraft.nbt;

public interface Tag {
    /** Approximate memory size, used to bound saved values. */
    int sizeInBytes();
}
