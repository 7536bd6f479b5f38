// Stand-in for Minecraft's player Inventory: 36 slots, the selected hotbar slot and the off hand.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public static final int OFFHAND_SLOT = 36;
    public int selected;

    public Inventory() {
        super(37);
    }

    public ItemStack getSelected() {
        return getItem(selected);
    }

    public Component getDisplayName() {
        return Component.translatable("container.inventory");
    }
}
