// Stand-in for Minecraft's AbstractContainerMenu: the slots, the carried stack and the id of
// an open menu, one on each side.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    @Nullable
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    /** A left click on a slot: the carried stack and the slot's stack trade places, or merge. */
    public void clicked(int slot, Player player) {
        Slot target = slots.get(slot);
        ItemStack held = target.getItem();
        if (!carried.isEmpty() && ItemStack.isSameItemSameComponents(held, carried)) {
            target.set(held.copyWithCount(held.getCount() + carried.getCount()));
            carried = ItemStack.EMPTY;
        } else {
            target.set(carried);
            carried = held;
        }
    }

    public abstract boolean stillValid(Player player);

    public abstract ItemStack quickMoveStack(Player player, int index);

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    public void removed(Player player) {
    }
}
