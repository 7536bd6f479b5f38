/*
 * Immutable record for one general-filter slot, with its codec and one-field copy helpers. The
 * codec stores each nullable field as an optional entry that is left out when null and read back
 * as null when absent. It fills counts, slot mapping and NBT rules with their empty constants. It
 * covers ten of the twelve components: nameExpression and modId are never written and always
 * decode as null, although the with-methods carry them across copies.
 */
package me.nordevan.logisticsnetworks.component;

import java.util.List;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import me.nordevan.logisticsnetworks.data.IoSide;
import me.nordevan.logisticsnetworks.filter.FilterTargetType;

import org.jetbrains.annotations.Nullable;

/**
 * One slot of a general filter: an item, fluid id, chemical id or tag (or none, for "any"),
 * with its counts, slot mapping, side and NBT settings. {@code nameExpression} and
 * {@code modId} are not read by any part of the mod yet and are not saved.
 */
public record GeneralFilterEntry(int slot, @Nullable StackSnapshot item, @Nullable String fluidId,
                                 @Nullable String chemicalId, @Nullable String tag, EntryCounts counts,
                                 SlotMapping slotMapping, @Nullable IoSide side, NbtConstraints nbt,
                                 @Nullable String nameExpression, @Nullable FilterTargetType tagKind,
                                 @Nullable String modId) {

    /**
     * slot is the one field an entry must have; side is saved by its IoSide key and tag_kind by
     * enum name, whose valueOf rejects unknown names.
     */
    public static final Codec<GeneralFilterEntry> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("slot").forGetter(GeneralFilterEntry::slot),
            StackSnapshot.CODEC.optionalFieldOf("item").forGetter(e -> Optional.ofNullable(e.item())),
            Codec.STRING.optionalFieldOf("fluid").forGetter(e -> Optional.ofNullable(e.fluidId())),
            Codec.STRING.optionalFieldOf("chemical").forGetter(e -> Optional.ofNullable(e.chemicalId())),
            Codec.STRING.optionalFieldOf("tag").forGetter(e -> Optional.ofNullable(e.tag())),
            EntryCounts.CODEC.optionalFieldOf("counts", EntryCounts.NONE).forGetter(GeneralFilterEntry::counts),
            SlotMapping.CODEC.optionalFieldOf("slots", SlotMapping.EMPTY).forGetter(GeneralFilterEntry::slotMapping),
            Codec.STRING.xmap(IoSide::byKey, IoSide::key).optionalFieldOf("side")
                    .forGetter(e -> Optional.ofNullable(e.side())),
            NbtConstraints.CODEC.optionalFieldOf("nbt", NbtConstraints.EMPTY).forGetter(GeneralFilterEntry::nbt),
            Codec.STRING.xmap(FilterTargetType::valueOf, FilterTargetType::name).optionalFieldOf("tag_kind")
                    .forGetter(e -> Optional.ofNullable(e.tagKind())))
            .apply(i, (slot, item, fluid, chemical, tag, counts, slots, side, nbt, tagKind) ->
                    new GeneralFilterEntry(slot, item.orElse(null), fluid.orElse(null), chemical.orElse(null),
                            tag.orElse(null), counts, slots, side.orElse(null), nbt, null,
                            tagKind.orElse(null), null)));

    /**
     * A slot with nothing set: every nullable part null and every group at its empty constant.
     */
    public static GeneralFilterEntry empty(int slot) {
        return new GeneralFilterEntry(slot, null, null, null, null, EntryCounts.NONE, SlotMapping.EMPTY,
                null, NbtConstraints.EMPTY, null, null, null);
    }

    /**
     * Each with-method returns a new entry with one field replaced and all others kept,
     * nameExpression and modId included.
     */
    public GeneralFilterEntry withItem(StackSnapshot value) {
        return new GeneralFilterEntry(slot, value, fluidId, chemicalId, tag, counts, slotMapping, side, nbt,
                nameExpression, tagKind, modId);
    }

    public GeneralFilterEntry withCounts(EntryCounts value) {
        return new GeneralFilterEntry(slot, item, fluidId, chemicalId, tag, value, slotMapping, side, nbt,
                nameExpression, tagKind, modId);
    }

    public GeneralFilterEntry withSlotMapping(SlotMapping value) {
        return new GeneralFilterEntry(slot, item, fluidId, chemicalId, tag, counts, value, side, nbt,
                nameExpression, tagKind, modId);
    }

    /**
     * Null is allowed here and clears the side, which the codec then leaves out.
     */
    public GeneralFilterEntry withSide(@Nullable IoSide value) {
        return new GeneralFilterEntry(slot, item, fluidId, chemicalId, tag, counts, slotMapping, value, nbt,
                nameExpression, tagKind, modId);
    }

    public GeneralFilterEntry withNbt(NbtConstraints value) {
        return new GeneralFilterEntry(slot, item, fluidId, chemicalId, tag, counts, slotMapping, side, value,
                nameExpression, tagKind, modId);
    }

    /** Amount to move, batch per operation and stock to keep or fill to; 0 means unset. */
    public record EntryCounts(int amount, int batch, int stock) {
        /**
         * What an entry without a saved counts object decodes to; each count missing inside a
         * saved one also reads as 0.
         */
        public static final EntryCounts NONE = new EntryCounts(0, 0, 0);
        public static final Codec<EntryCounts> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.optionalFieldOf("amount", 0).forGetter(EntryCounts::amount),
                Codec.INT.optionalFieldOf("batch", 0).forGetter(EntryCounts::batch),
                Codec.INT.optionalFieldOf("stock", 0).forGetter(EntryCounts::stock))
                .apply(i, EntryCounts::new));
    }

    /** The allowed slots and the text they were typed as. */
    public record SlotMapping(List<Integer> slots, String expression) {
        /**
         * Mapping with no allowed slots and no text; entries without a saved mapping decode to it.
         */
        public static final SlotMapping EMPTY = new SlotMapping(List.of(), "");
        public static final Codec<SlotMapping> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.listOf().fieldOf("slots").forGetter(SlotMapping::slots),
                Codec.STRING.optionalFieldOf("expression", "").forGetter(SlotMapping::expression))
                .apply(i, SlotMapping::new));

        /**
         * Stores an unmodifiable copy, so later changes to the caller's list do not show here;
         * List.copyOf also refuses null elements.
         */
        public SlotMapping {
            slots = List.copyOf(slots);
        }
    }

    /**
     * NBT rules, joined by AND or (with {@code matchAny}) by OR, an optional saved strict flag and
     * raw SNBT that the stack's components must contain.
     */
    public record NbtConstraints(List<NbtCriterion> rules, boolean matchAny, Optional<Boolean> strict,
                                 String raw) {
        public static final NbtConstraints EMPTY = new NbtConstraints(List.of(), false, Optional.empty(), "");
        /**
         * strict is left out when empty and decodes as empty when absent, so an unset flag stays
         * distinct from false.
         */
        public static final Codec<NbtConstraints> CODEC = RecordCodecBuilder.create(i -> i.group(
                NbtCriterion.CODEC.listOf().optionalFieldOf("rules", List.of()).forGetter(NbtConstraints::rules),
                Codec.BOOL.optionalFieldOf("match_any", false).forGetter(NbtConstraints::matchAny),
                Codec.BOOL.optionalFieldOf("strict").forGetter(NbtConstraints::strict),
                Codec.STRING.optionalFieldOf("raw", "").forGetter(NbtConstraints::raw))
                .apply(i, NbtConstraints::new));

        public NbtConstraints {
            rules = List.copyOf(rules);
        }

        /**
         * Always makes strict explicit, even when the value is false.
         */
        public NbtConstraints withStrict(boolean value) {
            return new NbtConstraints(rules, matchAny, Optional.of(value), raw);
        }

        public NbtConstraints withRules(List<NbtCriterion> value) {
            return new NbtConstraints(value, matchAny, strict, raw);
        }

        public NbtConstraints withRaw(String value) {
            return new NbtConstraints(rules, matchAny, strict, value);
        }
    }
}
