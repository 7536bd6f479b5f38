// Stand-in for Minecraft's BlockGetter: something blocks can be looked up in.
package net.minecraft.world.level;

public interface BlockGetter {
}
