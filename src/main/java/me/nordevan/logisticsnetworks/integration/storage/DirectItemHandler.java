/*
 * Presents a storage endpoint as an item handler that can also take whole stacks through the bulk
 * interface. The exported items are snapshotted when the handler is built and fill slots 0 to n-1,
 * and one last slot always stays empty. Reads and extracts on a slot go to the endpoint for that
 * slot's item, while an insert into any slot goes to the endpoint as a whole.
 */
package me.nordevan.logisticsnetworks.integration.storage;

import java.util.List;

import me.nordevan.logisticsnetworks.logic.TransferEngine;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * A storage endpoint as an item handler: when exporting, one slot per item the network offers;
 * always one more, empty slot that takes anything. Inserts go to the network as a whole.
 */
final class DirectItemHandler implements IItemHandler, TransferEngine.BulkItemHandler, DirectStorageHandlers.Direct {
    private final StorageEndpoint endpoint;
    /**
     * Taken once and empty for import handlers, which leaves only the extra slot.
     */
    private final List<ItemStack> exports;

    DirectItemHandler(StorageEndpoint endpoint, boolean exporting) {
        this.endpoint = endpoint;
        this.exports = exporting ? endpoint.exportableItems() : List.of();
    }

    @Override
    public StorageEndpoint endpoint() {
        return endpoint;
    }

    @Override
    public int getSlots() {
        // The +1 is the catch-all slot: with two exported items, slots 0 and 1 show them and slot
        // 2 stays empty.
        return exports.size() + 1;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        if (slot >= exports.size() || !endpoint.isValid()) return ItemStack.EMPTY;
        ItemStack stored = exports.get(slot);
        // The count shown is what a simulated extract of the snapshot amount would yield now, so
        // it reflects items taken since the snapshot.
        long held = endpoint.extractItem(stored, stored.getCount(), true);
        return held <= 0 ? ItemStack.EMPTY : stored.copyWithCount((int) held);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        // The slot is ignored and every insert goes to the whole network.
        return insert(stack, simulate);
    }

    @Override
    public ItemStack insert(ItemStack stack, boolean simulate) {
        // An empty stack or an invalid endpoint comes back unchanged, meaning nothing went in.
        if (stack.isEmpty() || !endpoint.isValid()) return stack;
        long inserted = endpoint.insertItem(stack, stack.getCount(), simulate);
        // Returns the remainder: inserting 64 when the endpoint takes 40 gives back 24, and a full
        // insert gives a count of zero.
        return stack.copyWithCount(stack.getCount() - (int) inserted);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        // The extra slot, and any amount of zero or less, extract nothing.
        if (slot >= exports.size() || amount <= 0 || !endpoint.isValid()) return ItemStack.EMPTY;
        long taken = endpoint.extractItem(exports.get(slot), amount, simulate);
        // The amount comes from the endpoint rather than the snapshot's count, so it can be
        // smaller than what getStackInSlot showed.
        return taken <= 0 ? ItemStack.EMPTY : exports.get(slot).copyWithCount((int) taken);
    }

    @Override
    public int getSlotLimit(int slot) {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        // Every item is accepted here; whether it fits is left to insert's result.
        return true;
    }
}
