/*
 * Holds a name filter's expression and its match scope, with both fields optional: an entry
 * missing either decodes to an empty expression or to the NAME scope.
 */
package me.nordevan.logisticsnetworks.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import me.nordevan.logisticsnetworks.filter.NameMatchScope;

/** A name filter's expression and where it is looked for. */
public record NameFilterConfig(String expression, NameMatchScope scope) {
    /**
     * The scope is written as its enum constant's name and read back through valueOf.
     */
    public static final Codec<NameFilterConfig> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.optionalFieldOf("expression", "").forGetter(NameFilterConfig::expression),
            Codec.STRING.xmap(NameMatchScope::valueOf, NameMatchScope::name)
                    .optionalFieldOf("scope", NameMatchScope.NAME).forGetter(NameFilterConfig::scope))
            .apply(i, NameFilterConfig::new));
}
