package me.nordevan.logisticsnetworks.filter;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public final class FilterTagUtil {
    private FilterTagUtil() {
    }

    /** The tag id without a leading '#', or null when blank or not an id. */
    public static @Nullable String normalizeTag(@Nullable String tag) {
        if (tag == null) return null;
        String text = tag.trim();
        if (text.startsWith("#")) text = text.substring(1);
        ResourceLocation id = text.isEmpty() ? null : ResourceLocation.tryParse(text);
        return id == null ? null : id.toString();
    }
}
