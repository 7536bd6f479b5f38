// Stand-in for EMI's TagEmiIngredient: the members of an item tag.
package dev.emi.emi.api.stack;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class TagEmiIngredient implements EmiIngredient {
    public final TagKey<?> key;
    private final long amount;

    public TagEmiIngredient(TagKey<?> key, long amount) {
        this.key = key;
        this.amount = amount;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<EmiStack> getEmiStacks() {
        // Tags other than item tags give no stacks here, unlike EMI, which also resolves fluid
        // tags.
        return BuiltInRegistries.ITEM.getTag((TagKey<Item>) key).map(set -> set.stream()
                .map(item -> EmiStack.of(new ItemStack(item))).toList()).orElse(List.of());
    }

    @Override
    public long getAmount() {
        return amount;
    }
}
