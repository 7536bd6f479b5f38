/*
 * Declares the calls that record and remove logistics nodes and look a node up by its block
 * position.
 */
package me.nordevan.logisticsnetworks.data;

import me.nordevan.logisticsnetworks.entity.LogisticsNodeEntity;

import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface INodeTracker {

    void logisticsNetworks$registerNode(@NotNull LogisticsNodeEntity node);

    void logisticsNetworks$removeNode(@NotNull LogisticsNodeEntity node);

    /**
     * Returns null when no node is recorded at the given position.
     */
    @Nullable
    LogisticsNodeEntity logisticsNetworks$getNode(@NotNull BlockPos pos);
}
