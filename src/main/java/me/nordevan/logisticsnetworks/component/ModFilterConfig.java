package me.nordevan.logisticsnetworks.component;

import java.util.List;

import com.mojang.serialization.Codec;

/** The mod ids (namespaces) a mod filter selects. */
public record ModFilterConfig(List<String> modIds) {
    public static final Codec<ModFilterConfig> CODEC =
            Codec.STRING.listOf().xmap(ModFilterConfig::new, ModFilterConfig::modIds);

    public ModFilterConfig {
        modIds = List.copyOf(modIds);
    }
}
