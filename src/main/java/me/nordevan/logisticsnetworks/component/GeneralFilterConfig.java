package me.nordevan.logisticsnetworks.component;

import java.util.List;

import com.mojang.serialization.Codec;

/** The entries of a general filter, one per used slot. */
public record GeneralFilterConfig(List<GeneralFilterEntry> entries) {
    public static final Codec<GeneralFilterConfig> CODEC =
            GeneralFilterEntry.CODEC.listOf().xmap(GeneralFilterConfig::new, GeneralFilterConfig::entries);

    public GeneralFilterConfig {
        entries = List.copyOf(entries);
    }
}
