// Stand-in for Minecraft's ItemInput: an item and its components, printed as
// id[component=snbt,!removed,...].
package net.minecraft.commands.arguments.item;

import java.util.ArrayList;
import java.util.List;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.NbtOps;
import net.minecraft.world.item.Item;

public record ItemInput(Holder<Item> item, DataComponentPatch components) {
    @SuppressWarnings("unchecked")
    public String serialize(HolderLookup.Provider registries) {
        String id = String.valueOf(BuiltInRegistries.ITEM.getKey(item.value()));
        List<String> parts = new ArrayList<>();
        for (var entry : components.entrySet()) {
            if (entry.getValue().isEmpty()) {
                parts.add("!" + entry.getKey());
            } else {
                parts.add(entry.getKey() + "=" + ((Codec<Object>) entry.getKey().codec())
                        .encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), entry.getValue().get())
                        .getOrThrow());
            }
        }
        return parts.isEmpty() ? id : id + "[" + String.join(",", parts) + "]";
    }
}
