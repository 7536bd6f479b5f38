// Stand-in for Minecraft's DataComponentPatch: components set (present) or removed (empty) on
// a stack. Its codec writes "id" for a set component and "!id" for a removed one.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());

    @SuppressWarnings("unchecked")
    public static final Codec<DataComponentPatch> CODEC = Codec.of(patch -> {
        Map<String, Object> out = new LinkedHashMap<>();
        for (var entry : patch.entrySet()) {
            String id = entry.getKey().toString();
            if (entry.getValue().isEmpty()) {
                out.put("!" + id, Map.of());
                continue;
            }
            DataResult<Object> written = ((Codec<Object>) entry.getKey().codec()).write(entry.getValue().get());
            if (written.isError()) return written;
            out.put(id, written.result().orElseThrow());
        }
        return DataResult.success(out);
    }, plain -> {
        if (!(plain instanceof Map<?, ?> in)) return DataResult.error(() -> "Not a map: " + plain);
        Map<DataComponentType<?>, Optional<?>> out = new LinkedHashMap<>();
        for (var entry : in.entrySet()) {
            String key = (String) entry.getKey();
            boolean removed = key.startsWith("!");
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE
                    .get(ResourceLocation.tryParse(removed ? key.substring(1) : key));
            if (type == null) return DataResult.error(() -> "Unknown component " + key);
            if (removed) {
                out.put(type, Optional.empty());
                continue;
            }
            DataResult<?> read = type.codec().read(entry.getValue());
            if (read.isError()) return DataResult.error(read::message);
            out.put(type, read.result());
        }
        return DataResult.success(new DataComponentPatch(out));
    });

    private final Map<DataComponentType<?>, Optional<?>> map;

    public DataComponentPatch(Map<DataComponentType<?>, Optional<?>> map) {
        this.map = Map.copyOf(map);
    }

    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() {
        return map.entrySet();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DataComponentPatch patch && map.equals(patch.map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }
}
