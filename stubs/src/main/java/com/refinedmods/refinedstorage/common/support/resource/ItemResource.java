// Stand-in for Refined Storage's ItemResource: an item with its components.
package com.refinedmods.refinedstorage.common.support.resource;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record ItemResource(Item item, DataComponentPatch components) implements ResourceKey {
    public static ItemResource ofItemStack(ItemStack stack) {
        return new ItemResource(stack.getItem(), stack.getComponentsPatch());
    }

    public ItemStack toItemStack(long amount) {
        return new ItemStack(item.builtInRegistryHolder(), (int) Math.min(Integer.MAX_VALUE, amount), components);
    }
}
