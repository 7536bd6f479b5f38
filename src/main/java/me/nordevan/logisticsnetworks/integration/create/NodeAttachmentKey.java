package me.nordevan.logisticsnetworks.integration.create;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** Which block face of a contraption a node is attached to. */
public record NodeAttachmentKey(BlockPos pos, Direction face) {
}
