package me.nordevan.logisticsnetworks.logic;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.nordevan.logisticsnetworks.data.IoSide;
import me.nordevan.logisticsnetworks.entity.LogisticsNodeEntity;
import me.nordevan.logisticsnetworks.integration.mekanism.MekanismCompat;

import mekanism.api.chemical.IChemicalHandler;
import mekanism.common.capabilities.Capabilities;

import net.minecraft.core.Direction;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * The handlers of the block each node is attached to, on the side a channel names, looked up once
 * per tick. {@link IoSide#ALL} asks the block without a side; {@link IoSide#NONE} reaches nothing.
 * Export and import, filtered or not, reach the same handler of a plain block.
 */
final class TransferCapabilityCache {
    private record Key(UUID node, IoSide side, BlockCapability<?, Direction> capability) {
    }

    private final Map<Key, Object> found = new HashMap<>();

    @SuppressWarnings("unchecked")
    private <T> @Nullable T find(LogisticsNodeEntity node, IoSide side, BlockCapability<T, Direction> capability) {
        if (side == IoSide.NONE) return null;
        return (T) found.computeIfAbsent(new Key(node.getUUID(), side, capability),
                key -> node.level().getCapability(capability, node.getAttachedPos(), side.direction()));
    }

    @Nullable IItemHandler findItemExportHandler(LogisticsNodeEntity node, IoSide side, boolean unfiltered) {
        return find(node, side, net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK);
    }

    @Nullable IItemHandler findItemImportHandler(LogisticsNodeEntity node, IoSide side, boolean unfiltered) {
        return find(node, side, net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK);
    }

    /** The handler's bulk form, for handlers that take whole stacks at once. */
    @Nullable TransferEngine.BulkItemHandler findBulkItemHandler(LogisticsNodeEntity node, IItemHandler handler) {
        return handler instanceof TransferEngine.BulkItemHandler bulk ? bulk : null;
    }

    @Nullable IFluidHandler findFluidExportHandler(LogisticsNodeEntity node, IoSide side, boolean unfiltered) {
        return find(node, side, net.neoforged.neoforge.capabilities.Capabilities.FluidHandler.BLOCK);
    }

    @Nullable IFluidHandler findFluidImportHandler(LogisticsNodeEntity node, IoSide side, boolean unfiltered) {
        return find(node, side, net.neoforged.neoforge.capabilities.Capabilities.FluidHandler.BLOCK);
    }

    @Nullable IChemicalHandler findChemicalHandler(LogisticsNodeEntity node, IoSide side, boolean exporting) {
        return MekanismCompat.isLoaded() ? find(node, side, Capabilities.CHEMICAL_BLOCK) : null;
    }

    @Nullable IEnergyStorage findEnergyHandler(LogisticsNodeEntity node, IoSide side) {
        return find(node, side, net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK);
    }
}
