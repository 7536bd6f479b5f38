/*
 * Record that carries the position, rotation, shape lookup level and position, and attachment key
 * used to render one node.
 */
package me.nordevan.logisticsnetworks.integration.create;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public record NodeRenderContext(Vec3 position, Quaternionf rotation, BlockGetter shapeLevel, BlockPos shapePos,
                                NodeAttachmentKey attachmentKey) {}
