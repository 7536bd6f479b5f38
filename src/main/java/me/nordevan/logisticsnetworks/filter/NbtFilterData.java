package me.nordevan.logisticsnetworks.filter;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;

import me.nordevan.logisticsnetworks.component.ComponentCodecs;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class NbtFilterData {
    /** Values a component path has on a stack that does not set it. */
    private static final Map<String, Tag> DEFAULTS = Map.of(
            "minecraft:damage", new NumericTag(0),
            "minecraft:repair_cost", new NumericTag(0));

    private NbtFilterData() {
    }

    /** The stack's components as one compound, keyed by component id. */
    public static CompoundTag components(ItemStack stack, HolderLookup.Provider registries) {
        return (CompoundTag) ComponentCodecs.encode(DataComponentPatch.CODEC, registries, stack.getComponentsPatch());
    }

    public static @Nullable Tag resolvePathValue(ItemStack stack, NbtPath path, HolderLookup.Provider registries) {
        return path.resolve(components(stack, registries));
    }

    public static @Nullable Tag getDefaultValue(String path) {
        return DEFAULTS.get(NbtPath.componentKey(path));
    }

    /** The SNBT value, or null when it does not parse whole. */
    public static @Nullable Tag parseValueString(String text) {
        StringReader reader = new StringReader(text.trim());
        try {
            Tag value = new TagParser(reader).readValue();
            return reader.canRead() ? null : value;
        } catch (CommandSyntaxException e) {
            return null;
        }
    }
}
