package me.nordevan.logisticsnetworks.logic;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;

import me.nordevan.logisticsnetworks.data.IoSide;
import me.nordevan.logisticsnetworks.entity.LogisticsNodeEntity;
import me.nordevan.logisticsnetworks.integration.mekanism.DirectChemicalHandler;
import me.nordevan.logisticsnetworks.integration.mekanism.MekanismCompat;
import me.nordevan.logisticsnetworks.integration.storage.LinkedStorage;
import me.nordevan.logisticsnetworks.integration.storage.StorageEndpoint;

import mekanism.api.chemical.IChemicalHandler;

import net.minecraft.core.Direction;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.Capabilities;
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
    private record Key(UUID node, IoSide side, BlockCapability<?, Direction> capability, boolean exporting) {
    }

    private final Map<Key, Object> found = new HashMap<>();

    /**
     * The block's handler on that side; for a block that fronts a linked storage network, a
     * handler straight onto that network, which offers its contents when exporting. Without a
     * {@code direct} handler (linked networks hold no energy), the block's own handler.
     */
    @SuppressWarnings("unchecked")
    private <T> @Nullable T find(LogisticsNodeEntity node, IoSide side, BlockCapability<T, Direction> capability,
                                 boolean exporting, @Nullable BiFunction<StorageEndpoint, Boolean, T> direct) {
        if (side == IoSide.NONE) return null;
        return (T) found.computeIfAbsent(new Key(node.getUUID(), side, capability, exporting), key -> {
            StorageEndpoint linked = direct == null ? null
                    : LinkedStorage.endpoint(node.level(), node.getAttachedPos(), side.direction());
            return linked != null ? direct.apply(linked, exporting)
                    : node.level().getCapability(capability, node.getAttachedPos(), side.direction());
        });
    }

    @Nullable IItemHandler findItemExportHandler(LogisticsNodeEntity node, IoSide side, boolean unfiltered) {
        return find(node, side, Capabilities.ItemHandler.BLOCK, true,
                LinkedStorage::items);
    }

    @Nullable IItemHandler findItemImportHandler(LogisticsNodeEntity node, IoSide side, boolean unfiltered) {
        return find(node, side, Capabilities.ItemHandler.BLOCK, false,
                LinkedStorage::items);
    }

    /** The handler's bulk form, for handlers that take whole stacks at once. */
    @Nullable TransferEngine.BulkItemHandler findBulkItemHandler(LogisticsNodeEntity node, IItemHandler handler) {
        return handler instanceof TransferEngine.BulkItemHandler bulk ? bulk : null;
    }

    @Nullable IFluidHandler findFluidExportHandler(LogisticsNodeEntity node, IoSide side, boolean unfiltered) {
        return find(node, side, Capabilities.FluidHandler.BLOCK, true,
                LinkedStorage::fluids);
    }

    @Nullable IFluidHandler findFluidImportHandler(LogisticsNodeEntity node, IoSide side, boolean unfiltered) {
        return find(node, side, Capabilities.FluidHandler.BLOCK, false,
                LinkedStorage::fluids);
    }

    @Nullable IChemicalHandler findChemicalHandler(LogisticsNodeEntity node, IoSide side, boolean exporting) {
        return MekanismCompat.isLoaded()
                ? find(node, side, mekanism.common.capabilities.Capabilities.CHEMICAL_BLOCK, exporting,
                        DirectChemicalHandler::of) : null;
    }

    @Nullable IEnergyStorage findEnergyHandler(LogisticsNodeEntity node, IoSide side) {
        return find(node, side, Capabilities.EnergyStorage.BLOCK, false, null);
    }
}
