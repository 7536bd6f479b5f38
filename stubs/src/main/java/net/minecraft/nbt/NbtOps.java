// Stand-in for Minecraft's NbtOps: codecs' plain trees to and from NBT tags.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.serialization.DynamicOps;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {
    }

    @Override
    public Tag fromPlain(Object value) {
        return switch (value) {
            case Map<?, ?> map -> {
                CompoundTag tag = new CompoundTag();
                map.forEach((key, child) -> tag.put((String) key, fromPlain(child)));
                yield tag;
            }
            case List<?> list -> {
                ListTag tag = new ListTag();
                list.forEach(child -> tag.add(fromPlain(child)));
                yield tag;
            }
            case String text -> new StringTag(text);
            case Boolean flag -> new NumericTag((byte) (flag ? 1 : 0));
            default -> new NumericTag((Number) value);
        };
    }

    @Override
    public Object toPlain(Tag value) {
        return switch (value) {
            case CompoundTag compound -> {
                Map<String, Object> map = new LinkedHashMap<>();
                compound.tags.forEach((key, child) -> map.put(key, toPlain(child)));
                yield map;
            }
            case ListTag list -> list.stream().map(this::toPlain).toList();
            case StringTag text -> text.value();
            case NumericTag number -> number.value();
            default -> value;
        };
    }
}
