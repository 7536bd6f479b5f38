package me.nordevan.logisticsnetworks.filter;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

import org.jetbrains.annotations.Nullable;

/**
 * A path into a stack's components: keys joined by '.', a list index as {@code [n]}. The first
 * key is a component id; without a namespace it means a {@code minecraft:} component.
 */
public final class NbtPath {
    private final List<String> keys;

    private NbtPath(List<String> keys) {
        this.keys = List.copyOf(keys);
    }

    /** Reads any text: blank keys and surrounding spaces are dropped. */
    public static NbtPath parseLenient(String text) {
        List<String> keys = new ArrayList<>();
        for (String part : text.trim().split("\\.")) {
            String key = part.trim();
            int bracket = key.indexOf('[');
            if (bracket >= 0) {
                if (bracket > 0) keys.add(key.substring(0, bracket));
                for (String index : key.substring(bracket + 1).split("\\]\\s*\\[?")) {
                    if (!index.isBlank()) keys.add("[" + index.trim() + "]");
                }
            } else if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return new NbtPath(keys);
    }

    /** A component id as the stack's components are keyed: without a namespace, a minecraft: one. */
    public static String componentKey(String key) {
        return key.indexOf(':') < 0 ? "minecraft:" + key : key;
    }

    public boolean isEmpty() {
        return keys.isEmpty();
    }

    /** The tag at this path below {@code root}, or null where the path leads nowhere. */
    public @Nullable Tag resolve(CompoundTag root) {
        Tag at = root;
        for (int i = 0; i < keys.size() && at != null; i++) {
            String key = keys.get(i);
            if (key.startsWith("[")) {
                int index;
                try {
                    index = Integer.parseInt(key.substring(1, key.length() - 1));
                } catch (NumberFormatException e) {
                    return null;
                }
                at = at instanceof ListTag list && index >= 0 && index < list.size() ? list.get(index) : null;
            } else if (at instanceof CompoundTag compound) {
                at = compound.get(i == 0 ? componentKey(key) : key);
            } else {
                at = null;
            }
        }
        return at;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NbtPath path && keys.equals(path.keys);
    }

    @Override
    public int hashCode() {
        return keys.hashCode();
    }

    @Override
    public String toString() {
        return String.join(".", keys).replace(".[", "[");
    }
}
