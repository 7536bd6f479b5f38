/*
 * Record of a filter's target kind and blacklist flag, with a codec that saves the target by enum
 * name and reads absent fields as ITEMS and false.
 */
package me.nordevan.logisticsnetworks.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import me.nordevan.logisticsnetworks.filter.FilterTargetType;

/** What a filter selects and whether it allows (whitelist) or blocks (blacklist) it. */
public record FilterSettings(FilterTargetType target, boolean blacklist) {
    public static final FilterSettings DEFAULT = new FilterSettings(FilterTargetType.ITEMS, false);
    public static final Codec<FilterSettings> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.xmap(FilterTargetType::valueOf, FilterTargetType::name)
                    .optionalFieldOf("target", FilterTargetType.ITEMS).forGetter(FilterSettings::target),
            Codec.BOOL.optionalFieldOf("blacklist", false).forGetter(FilterSettings::blacklist))
            .apply(i, FilterSettings::new));

    /**
     * True only when both fields match DEFAULT, which is ITEMS and not blacklisted.
     */
    public boolean isDefault() {
        return equals(DEFAULT);
    }
}
