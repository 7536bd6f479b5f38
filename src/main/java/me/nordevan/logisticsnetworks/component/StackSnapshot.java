/*
 * Records an item stack as its item holder, count and component patch. The item is encoded by
 * registry name, and the record can later be rebuilt into a new ItemStack.
 */
package me.nordevan.logisticsnetworks.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** An immutable item, count and component patch. */
public record StackSnapshot(Holder<Item> item, int count, DataComponentPatch components) {
    /**
     * Count and components are optional, so an entry with only an id decodes to a count of 1 and
     * an empty patch.
     */
    public static final Codec<StackSnapshot> CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.ITEM.holderByNameCodec().fieldOf("id").forGetter(StackSnapshot::item),
            Codec.INT.optionalFieldOf("count", 1).forGetter(StackSnapshot::count),
            DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY)
                    .forGetter(StackSnapshot::components))
            .apply(i, StackSnapshot::new));

    public static StackSnapshot of(ItemStack stack) {
        return new StackSnapshot(stack.getItemHolder(), stack.getCount(), stack.getComponentsPatch());
    }

    /**
     * Creates a new stack on each call, so every caller gets its own instance to place.
     */
    public ItemStack toStack() {
        return new ItemStack(item, count, components);
    }
}
