package me.nordevan.logisticsnetworks.integration.storage;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** An item with its components, without a count: equal for stacks that stack together. */
public record ItemResource(Holder<Item> item, DataComponentPatch components) {
    public ItemResource(ItemStack stack) {
        this(stack.getItem().builtInRegistryHolder(), stack.getComponentsPatch());
    }

    public ItemStack toStack(int count) {
        return new ItemStack(item, count, components);
    }
}
