// Stand-in for Refined Storage's pattern item: the refinedstorage:pattern item, registered here,
// holding a pattern made by a test or the host (kept with the stack, not saved).
package com.refinedmods.refinedstorage.common.autocrafting;

import java.util.Optional;
import java.util.WeakHashMap;

import com.refinedmods.refinedstorage.api.autocrafting.Pattern;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class PatternItem extends Item {
    public static final PatternItem PATTERN = Registry.register(BuiltInRegistries.ITEM,
            ResourceLocation.fromNamespaceAndPath("refinedstorage", "pattern"), new PatternItem());
    private static final WeakHashMap<ItemStack, Pattern> PATTERNS = new WeakHashMap<>();

    private PatternItem() {
        super(new Properties());
    }

    public static ItemStack of(Pattern pattern) {
        ItemStack stack = new ItemStack(PATTERN);
        PATTERNS.put(stack, pattern);
        return stack;
    }

    public Optional<Pattern> getPattern(ItemStack stack, Level level) {
        return Optional.ofNullable(PATTERNS.get(stack));
    }
}
