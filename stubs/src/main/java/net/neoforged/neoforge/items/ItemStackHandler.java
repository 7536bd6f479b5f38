// Stand-in for NeoForge's ItemStackHandler: a plain array of slots of up to 64 items.
package net.neoforged.neoforge.items;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandler {
    private final ItemStack[] stacks;

    public ItemStackHandler(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.EMPTY);
    }

    @Override
    public int getSlots() {
        return stacks.length;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return stacks[slot];
    }

    public void setStackInSlot(int slot, ItemStack stack) {
        stacks[slot] = stack;
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        ItemStack present = stacks[slot];
        if (stack.isEmpty() || !present.isEmpty() && !ItemStack.isSameItemSameComponents(present, stack)) return stack;
        // The item's own max stack size is not checked here, while NeoForge caps a slot at the
        // smaller of the slot limit and that size.
        int fits = Math.min(stack.getCount(), getSlotLimit(slot) - present.getCount());
        if (fits <= 0) return stack;
        if (!simulate) stacks[slot] = stack.copyWithCount(present.getCount() + fits);
        return stack.copyWithCount(stack.getCount() - fits);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack present = stacks[slot];
        int taken = Math.min(amount, present.getCount());
        if (taken <= 0) return ItemStack.EMPTY;
        if (!simulate) stacks[slot] = present.copyWithCount(present.getCount() - taken);
        return present.copyWithCount(taken);
    }

    @Override
    public int getSlotLimit(int slot) {
        return 64;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return true;
    }
}
