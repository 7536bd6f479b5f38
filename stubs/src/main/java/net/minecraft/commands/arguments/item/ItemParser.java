// Stand-in for Minecraft's ItemParser: reads id[component=snbt,!removed,...] as ItemInput
// writes it. An error at an id leaves the cursor at that id's start.
package net.minecraft.commands.arguments.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.DataResult;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemParser {
    private final HolderLookup.Provider registries;

    public ItemParser(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    public record ItemResult(Holder<Item> item, DataComponentPatch components) {
    }

    public ItemResult parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        ResourceLocation id = ResourceLocation.read(reader);
        Optional<? extends Holder<Item>> item = BuiltInRegistries.ITEM.getHolder(id);
        if (item.isEmpty()) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Unknown item '" + id + "'", reader);
        }
        Map<DataComponentType<?>, Optional<?>> components = new LinkedHashMap<>();
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            reader.skipWhitespace();
            while (reader.canRead() && reader.peek() != ']') {
                boolean removed = reader.peek() == '!';
                if (removed) reader.skip();
                int at = reader.getCursor();
                ResourceLocation componentId = ResourceLocation.read(reader);
                DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(componentId);
                if (type == null) {
                    reader.setCursor(at);
                    throw new CommandSyntaxException("Unknown component '" + componentId + "'", reader);
                }
                reader.skipWhitespace();
                if (removed) {
                    // In this stub a component named twice keeps only its later entry in the map.
                    // Minecraft's ItemParser instead fails with a repeated-component error.
                    components.put(type, Optional.empty());
                } else {
                    reader.expect('=');
                    int valueAt = reader.getCursor();
                    DataResult<?> value = type.codec().parse(registries.createSerializationContext(NbtOps.INSTANCE),
                            new TagParser(reader).readValue());
                    if (value.isError()) {
                        reader.setCursor(valueAt);
                        throw new CommandSyntaxException("Malformed '" + componentId + "': " + value.message(), reader);
                    }
                    components.put(type, value.result());
                }
                reader.skipWhitespace();
                if (!reader.canRead() || reader.peek() != ',') break;
                reader.skip();
                reader.skipWhitespace();
            }
            reader.expect(']');
        }
        return new ItemResult(item.get(), new DataComponentPatch(components));
    }
}
