/*
 * Describes one NBT comparison rule and decodes it from three strings: a path, an operator and a
 * value written as tag text. test takes the tag found at the path and compares it with the stored
 * value. The comparison is numeric when both tags are numeric and otherwise uses tag equality.
 */
package me.nordevan.logisticsnetworks.component;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import me.nordevan.logisticsnetworks.filter.NbtPath;

import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;

import org.jetbrains.annotations.Nullable;

/** One NBT rule: the value at {@code path} compared with {@code value} by {@code operator}. */
public record NbtCriterion(NbtPath path, String operator, Tag value) {
    /**
     * Parses the value text with the vanilla tag parser and turns a parse failure into a codec
     * error instead of an exception. Encoding writes the tag's string form back.
     */
    private static final Codec<Tag> VALUE_CODEC = Codec.STRING.flatXmap(text -> {
        try {
            return DataResult.success(new TagParser(new StringReader(text)).readValue());
        } catch (CommandSyntaxException e) {
            return DataResult.error(() -> "Bad nbt value " + text);
        }
    }, tag -> DataResult.success(tag.toString()));

    public static final Codec<NbtCriterion> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.xmap(NbtPath::parseLenient, NbtPath::toString).fieldOf("path")
                    .forGetter(NbtCriterion::path),
            Codec.STRING.fieldOf("op").forGetter(NbtCriterion::operator),
            VALUE_CODEC.fieldOf("value").forGetter(NbtCriterion::value))
            .apply(i, NbtCriterion::new));

    /** Numbers compare by value; anything else only by (in)equality. A missing value is unequal. */
    public boolean test(@Nullable Tag actual) {
        // A missing tag satisfies only !=; every other operator, = included, fails.
        if (actual == null) return operator.equals("!=");
        if (actual instanceof NumericTag a && value instanceof NumericTag b) {
            // Both sides are compared as doubles, so an int tag 5 and a double tag 5.0 give an
            // order of 0 and satisfy =.
            int order = Double.compare(a.getAsDouble(), b.getAsDouble());
            return switch (operator) {
                case ">=" -> order >= 0;
                case "<=" -> order <= 0;
                case ">" -> order > 0;
                case "<" -> order < 0;
                case "!=" -> order != 0;
                // Any operator not listed above, such as =, falls back to equality.
                default -> order == 0;
            };
        }
        boolean equal = actual.equals(value);
        return switch (operator) {
            case "=" -> equal;
            case "!=" -> !equal;
            // Ordering operators never match non-numeric tags: a string tag tested with > returns
            // false.
            default -> false;
        };
    }
}
