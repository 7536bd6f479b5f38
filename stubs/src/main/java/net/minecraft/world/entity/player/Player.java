// Stand-in for Minecraft's Player: an inventory and the open menu.
package net.minecraft.world.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    private final Inventory inventory;
    @Nullable
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, Inventory inventory) {
        super(level);
        this.inventory = inventory;
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.getItem(Inventory.OFFHAND_SLOT);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(hand == InteractionHand.MAIN_HAND ? inventory.selected : Inventory.OFFHAND_SLOT, stack);
    }

    public abstract void closeContainer();

    /** Right-clicks an entity as the game does: the main hand, then the off hand if that did nothing. */
    public InteractionResult interactOn(Entity entity) {
        // Minecraft's interactOn takes one hand from its caller, while this stub tries each hand
        // itself and returns the first result that is not PASS.
        for (InteractionHand hand : InteractionHand.values()) {
            InteractionResult result = entity.interact(this, hand);
            if (result != InteractionResult.PASS) return result;
        }
        return InteractionResult.PASS;
    }
}
