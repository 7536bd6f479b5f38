// Stand-in for Minecraft's CompoundTag: named tags, printed in insertion order.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.mojang.brigadier.StringReader;

import org.jetbrains.annotations.Nullable;

public class CompoundTag implements Tag {
    /**
     * The game's CompoundTag keeps its entries in a HashMap instead.
     */
    final Map<String, Tag> tags = new LinkedHashMap<>();

    public @Nullable Tag get(String key) {
        return tags.get(key);
    }

    public void put(String key, Tag value) {
        tags.put(key, value);
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    @Override
    public int sizeInBytes() {
        return 48 + tags.entrySet().stream()
                .mapToInt(e -> 64 + 2 * e.getKey().length() + e.getValue().sizeInBytes()).sum();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tags.equals(tag.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return tags.entrySet().stream()
                .map(e -> (e.getKey().chars().allMatch(c -> StringReader.isAllowedInUnquotedString((char) c))
                        && !e.getKey().isEmpty()
                        ? e.getKey() : StringTag.quote(e.getKey())) + ":" + e.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }
}
