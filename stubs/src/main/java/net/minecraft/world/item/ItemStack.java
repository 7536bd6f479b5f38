// Stand-in for Minecraft's ItemStack: an item holder, a count and a component patch.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.capabilities.ItemCapability;

import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Holder<Item> item;
    private int count;
    /**
     * Only the stack's own patch is held. Minecraft's ItemStack also falls back to the default
     * components of its item, so get, getOrDefault and has see none of those defaults here.
     */
    private final Map<DataComponentType<?>, Optional<?>> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem().builtInRegistryHolder(), count, DataComponentPatch.EMPTY);
    }

    public ItemStack(Holder<Item> item) {
        this(item, 1, DataComponentPatch.EMPTY);
    }

    public ItemStack(Holder<Item> item, int count, DataComponentPatch patch) {
        this.item = item;
        this.count = count;
        patch.entrySet().forEach(entry -> components.put(entry.getKey(), entry.getValue()));
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.components.equals(b.components);
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item.value();
    }

    public Holder<Item> getItemHolder() {
        return item;
    }

    public boolean isEmpty() {
        return this == EMPTY || item.value() == Items.AIR || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int count) {
        return isEmpty() ? EMPTY : new ItemStack(item, count, getComponentsPatch());
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(Holder<Item> other) {
        return getItem() == other.value();
    }

    public boolean is(TagKey<Item> tag) {
        return BuiltInRegistries.ITEM.getTag(tag)
                .map(set -> set.stream().anyMatch(member -> member.value() == getItem())).orElse(false);
    }

    public Stream<TagKey<Item>> getTags() {
        return BuiltInRegistries.ITEM.getTagsOf(item);
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<? extends T> type) {
        Optional<?> value = components.get(type);
        return value == null ? null : (T) value.orElse(null);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public <T> T getOrDefault(Supplier<? extends DataComponentType<? extends T>> type, T fallback) {
        return getOrDefault(type.get(), fallback);
    }

    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    public <T> @Nullable T set(DataComponentType<? super T> type, @Nullable T value) {
        @SuppressWarnings("unchecked") T old = (T) get(type);
        if (value == null) components.remove(type);
        else components.put(type, Optional.of(value));
        return old;
    }

    public DataComponentPatch getComponentsPatch() {
        return new DataComponentPatch(components);
    }

    public <T> @Nullable T getCapability(ItemCapability<T, Void> capability) {
        return capability.getCapability(this, null);
    }

    public Component getHoverName() {
        return getItem().getName(this);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
