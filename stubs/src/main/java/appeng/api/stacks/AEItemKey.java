// Stand-in for AE2's AEItemKey: an item with its components.
package appeng.api.stacks;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class AEItemKey extends AEKey {
    private final Holder<Item> item;
    private final DataComponentPatch components;

    private AEItemKey(Holder<Item> item, DataComponentPatch components) {
        this.item = item;
        this.components = components;
    }

    public static @Nullable AEItemKey of(ItemStack stack) {
        return stack.isEmpty() ? null : new AEItemKey(stack.getItem().builtInRegistryHolder(), stack.getComponentsPatch());
    }

    public ItemStack toStack(int count) {
        return new ItemStack(item, count, components);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AEItemKey key && item.value() == key.item.value() && components.equals(key.components);
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(item.value()) * 31 + components.hashCode();
    }
}
