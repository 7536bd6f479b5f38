// Stand-in for Minecraft's BlockEntity: the data of a block at a position.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
