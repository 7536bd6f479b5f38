/*
 * Holds a recipe card's contents (up to twelve ingredient rows, an optional output stack and a
 * blocking flag) as an immutable record stored as an item data component, with one Codec serving
 * both saving and the network. Edits go through the with methods, which return new copies;
 * withIngredient and withOutput pass the result through sanitized, which validates, normalizes,
 * merges and caps the rows, while withoutIngredient and withBlocking do not. Each Ingredient row
 * is an item, item tag, fluid or chemical, and can test stacks against itself, build display icons
 * and labels, and cycle through its item's tags.
 */
package me.nordevan.logisticsnetworks.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import me.nordevan.logisticsnetworks.data.ChannelType;
import me.nordevan.logisticsnetworks.data.IoSide;
import me.nordevan.logisticsnetworks.filter.FilterItemData;
import me.nordevan.logisticsnetworks.filter.SlotExpressionUtil;
import me.nordevan.logisticsnetworks.integration.mekanism.MekanismCompat;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * Contents of a recipe card: ingredient rows, an optional output and the blocking flag.
 */
public record RecipeCardData(
        List<Ingredient> ingredients,
        Optional<StackSnapshot> output,
        boolean blocking) {

    /**
     * Caps the number of rows: decoding rejects longer lists and sanitized stops adding new keys
     * past it.
     */
    public static final int MAX_INGREDIENTS = 12;
    /**
     * Upper bound for item row counts, applied by Ingredient.withCount.
     */
    public static final int MAX_COUNT = 4096;
    /**
     * Upper bound for fluid and chemical amounts, and the codec's count range for every kind.
     */
    public static final int MAX_AMOUNT = 1_000_000;
    /**
     * Returned by of when the card carries no recipe component.
     */
    public static final RecipeCardData EMPTY = new RecipeCardData(List.of(), Optional.empty(), false);

    /**
     * Missing ingredients decode as an empty list and missing blocking as false; a list longer
     * than MAX_INGREDIENTS fails to decode.
     */
    public static final Codec<RecipeCardData> CODEC = RecordCodecBuilder.create(i -> i.group(
            Ingredient.CODEC.listOf(0, MAX_INGREDIENTS)
                    .optionalFieldOf("ingredients", List.of()).forGetter(RecipeCardData::ingredients),
            StackSnapshot.CODEC.optionalFieldOf("output").forGetter(RecipeCardData::output),
            Codec.BOOL.optionalFieldOf("blocking", false).forGetter(RecipeCardData::blocking))
            .apply(i, RecipeCardData::new));

    /**
     * Wraps CODEC with registry access, so the network format matches the saved one.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RecipeCardData> STREAM_CODEC =
            ByteBufCodecs.fromCodecWithRegistries(CODEC);

    /** Ingredient kinds and the channel each one uses. */
    public enum Kind {
        ITEM(ChannelType.ITEM), FLUID(ChannelType.FLUID), CHEMICAL(ChannelType.CHEMICAL);

        public final ChannelType channel;

        Kind(ChannelType channel) {
            this.channel = channel;
        }
    }

    /**
     * Copies into an unmodifiable list so later changes to the caller's list cannot reach the
     * record.
     */
    public RecipeCardData {
        ingredients = List.copyOf(ingredients);
    }

    public static RecipeCardData of(ItemStack card) {
        return card.getOrDefault(LogisticsDataComponents.RECIPE_CARD.get(), EMPTY);
    }

    /** Total units across all ingredients of one kind. */
    public long amount(Kind kind) {
        // Sums counts in a long; for example FLUID rows of 500 and 250 give 750.
        long total = 0;
        for (var ingredient : ingredients) {
            if (ingredient.kind() == kind) total += ingredient.count();
        }
        return total;
    }

    /** Returns a copy with {@code value} at {@code index}, appending when the index is past the end. */
    public RecipeCardData withIngredient(int index, Ingredient value) {
        // A negative index satisfies the size check and reaches set, which throws. Because the
        // result is sanitized, a row that now shares a key with another merges into the earlier
        // one, so the row count can drop.
        List<Ingredient> next = new ArrayList<>(ingredients);
        if (index < next.size()) next.set(index, value);
        else next.add(value);
        return new RecipeCardData(next, output, blocking).sanitized();
    }

    /** Returns a copy without the ingredient at {@code index}. */
    public RecipeCardData withoutIngredient(int index) {
        // An index past the end leaves the rows unchanged; no sanitizing, so rows are not merged
        // or clamped here.
        List<Ingredient> next = new ArrayList<>(ingredients);
        if (index < next.size()) next.remove(index);
        return new RecipeCardData(next, output, blocking);
    }

    /**
     * Sanitizing here also re-normalizes every ingredient, not only the output.
     */
    public RecipeCardData withOutput(Optional<StackSnapshot> value) {
        return new RecipeCardData(ingredients, value, blocking).sanitized();
    }

    public RecipeCardData withBlocking(boolean value) {
        return new RecipeCardData(ingredients, output, value);
    }

    /**
     * Drops invalid ingredients, normalizes the rest, merges rows with the same key by adding
     * their counts and keeps at most {@link #MAX_INGREDIENTS}. An air output is dropped and the
     * output loses its components.
     */
    public RecipeCardData sanitized() {
        // Builds the list in order, so the first row with a given key keeps its position and later
        // duplicates add into it.
        List<Ingredient> sanitizedIngredients = new ArrayList<>();
        for (var ingredient : ingredients) {
            if (!ingredient.valid()) continue;
            Ingredient clean = ingredient.stripped();
            int duplicate = indexOfKey(sanitizedIngredients, clean);
            if (duplicate >= 0) {
                // Adds through withCount, so merged totals are clamped: item rows of 3000 and 2000
                // become one row of 4096.
                sanitizedIngredients.set(duplicate, sanitizedIngredients.get(duplicate)
                        .withCount(sanitizedIngredients.get(duplicate).count() + clean.count()));
            } else if (sanitizedIngredients.size() < MAX_INGREDIENTS) {
                // Once twelve distinct rows exist, further new keys are dropped, but duplicates of
                // kept rows still merge above.
                sanitizedIngredients.add(clean);
            }
        }
        // The output keeps its count; only its component patch is reset.
        Optional<StackSnapshot> sanitizedOutput = output
                .filter(value -> value.item().value() != Items.AIR)
                .map(value -> new StackSnapshot(value.item(), value.count(), DataComponentPatch.EMPTY));
        return new RecipeCardData(sanitizedIngredients, sanitizedOutput, blocking);
    }

    /**
     * Linear scan returning the first row that sameKey accepts, or -1.
     */
    private static int indexOfKey(List<Ingredient> list, Ingredient key) {
        for (int i = 0; i < list.size(); i++) if (list.get(i).sameKey(key)) return i;
        return -1;
    }

    /**
     * One card row: ITEM, FLUID or CHEMICAL (set by which kind field is present). Item rows are
     * exact ({@link #item}) or any member of a {@link #tag}.
     *
     * <p>{@link #slots}, {@link #split}, {@link #side} and {@link #nbt} are optional settings;
     * slots, split and NBT constraints are kept for item rows only.
     */
    public record Ingredient(Optional<StackSnapshot> item, Optional<TagKey<Item>> tag,
                             Optional<String> fluid, Optional<String> chemical, int count,
                             List<Integer> slots, boolean split, Optional<IoSide> side,
                             GeneralFilterEntry.NbtConstraints nbt) {

        /**
         * Sides are saved by their key string, converted with IoSide.byKey and IoSide.key.
         */
        private static final Codec<IoSide> SIDE_CODEC = Codec.STRING
                .xmap(IoSide::byKey, IoSide::key);

        /**
         * count is required and must be 1 to MAX_AMOUNT for every kind; the lower MAX_COUNT limit
         * for items is applied only by withCount. Each slot must be 0 to MAX_SLOT, with at most
         * MAX_SLOT + 1 entries.
         */
        public static final Codec<Ingredient> CODEC = RecordCodecBuilder.create(i -> i.group(
                StackSnapshot.CODEC.optionalFieldOf("item").forGetter(Ingredient::item),
                TagKey.codec(Registries.ITEM).optionalFieldOf("tag").forGetter(Ingredient::tag),
                Codec.STRING.optionalFieldOf("fluid").forGetter(Ingredient::fluid),
                Codec.STRING.optionalFieldOf("chemical").forGetter(Ingredient::chemical),
                Codec.intRange(1, MAX_AMOUNT).fieldOf("count").forGetter(Ingredient::count),
                Codec.intRange(0, SlotExpressionUtil.MAX_SLOT).listOf(0, SlotExpressionUtil.MAX_SLOT + 1).optionalFieldOf("slots", List.of())
                        .forGetter(Ingredient::slots),
                Codec.BOOL.optionalFieldOf("split", false).forGetter(Ingredient::split),
                SIDE_CODEC.optionalFieldOf("side").forGetter(Ingredient::side),
                GeneralFilterEntry.NbtConstraints.CODEC
                        .optionalFieldOf("nbt", GeneralFilterEntry.NbtConstraints.EMPTY)
                        .forGetter(Ingredient::nbt))
                .apply(i, Ingredient::new));

        /**
         * Copies slots into an unmodifiable list, as the outer record does for ingredients.
         */
        public Ingredient {
            slots = List.copyOf(slots);
        }

        /** A row with default slot, side and NBT settings. */
        public Ingredient(Optional<StackSnapshot> item, Optional<TagKey<Item>> tag,
                           Optional<String> fluid, Optional<String> chemical, int count) {
            this(item, tag, fluid, chemical, count,
                    List.of(), false, Optional.empty(), GeneralFilterEntry.NbtConstraints.EMPTY);
        }

        /** Exact item row; {@code stack} is snapshotted with count 1. */
        public static Ingredient ofItem(ItemStack stack, int count) {
            // count is not clamped here; sanitized clamps it later through stripped.
            return new Ingredient(Optional.of(StackSnapshot.of(stack.copyWithCount(1))),
                    Optional.empty(), Optional.empty(), Optional.empty(), count);
        }

        public static Ingredient ofTag(ResourceLocation id, int count) {
            return new Ingredient(Optional.empty(), Optional.of(TagKey.create(Registries.ITEM, id)),
                    Optional.empty(), Optional.empty(), count);
        }

        /**
         * Stores the fluid's registry id as a string; a zero amount becomes 1 through clamp.
         */
        public static Ingredient ofFluid(FluidStack stack) {
            return new Ingredient(Optional.empty(), Optional.empty(),
                    Optional.of(BuiltInRegistries.FLUID.getKey(stack.getFluid()).toString()),
                    Optional.empty(), clamp(stack.getAmount()));
        }

        public static Ingredient ofChemical(String id, long amount) {
            return new Ingredient(Optional.empty(), Optional.empty(), Optional.empty(),
                    Optional.of(id), clamp(amount));
        }

        /**
         * Narrows to int inside 1..MAX_AMOUNT: 5_000_000 gives 1_000_000, and 0 or a negative
         * gives 1.
         */
        private static int clamp(long amount) {
            return (int) Math.max(1, Math.min(MAX_AMOUNT, amount));
        }

        public Kind kind() {
            // Fluid is checked before chemical, so a row with both reports FLUID; a row with no
            // kind field at all reports ITEM. valid rejects both cases.
            if (fluid.isPresent()) return Kind.FLUID;
            if (chemical.isPresent()) return Kind.CHEMICAL;
            return Kind.ITEM;
        }

        /** Item rows match by exact components unless an explicit looser strategy is saved. */
        public boolean strict() {
            // Tag rows are never strict. Otherwise a saved strict flag decides; without one, the
            // row is strict only when it has neither rules nor raw NBT.
            return tag.isEmpty() && nbt.strict()
                    .orElse(nbt.rules().isEmpty() && nbt.raw().isEmpty());
        }

        public boolean matches(ItemStack stack, HolderLookup.Provider registries) {
            if (stack.isEmpty()) return false;
            if (tag.isPresent()) {
                // Tag rows match any member of the tag that also passes the NBT constraints.
                return stack.is(tag.get()) && FilterItemData.matchesNbt(nbt, stack, registries);
            }
            if (item.isEmpty() || !stack.is(item.get().item())) return false;
            // Strict rows need the stack's component patch to equal the snapshot's exactly; loose
            // rows defer to the NBT constraints.
            return strict()
                    ? stack.getComponentsPatch().equals(item.get().components())
                    : FilterItemData.matchesNbt(nbt, stack, registries);
        }

        public boolean matches(FluidStack stack) {
            // Compares registry id strings only; the fluid stack's amount and components are
            // ignored.
            return fluid.isPresent() && !stack.isEmpty()
                    && fluid.get().equals(BuiltInRegistries.FLUID.getKey(stack.getFluid()).toString());
        }

        /** The fluid as a stack of {@code amount}; empty for non-fluid rows. */
        public FluidStack fluidStack(int amount) {
            // Yields FluidStack.EMPTY when the id does not parse or is not registered, which valid
            // uses to reject unknown fluids.
            return fluid.map(ResourceLocation::tryParse).flatMap(BuiltInRegistries.FLUID::getOptional)
                    .map(f -> new FluidStack(f, amount)).orElse(FluidStack.EMPTY);
        }

        /** Display stack: the item itself, the first member of the tag, or a barrier. */
        public ItemStack icon() {
            // The item snapshot takes priority over the tag, so rows produced by nextTag keep
            // showing their anchor item. A tag that is unknown or has no members shows a barrier.
            if (item.isPresent()) return item.get().toStack();
            return tag.flatMap(BuiltInRegistries.ITEM::getTag)
                    .flatMap(holders -> holders.stream().findFirst())
                    .map(ItemStack::new).orElse(new ItemStack(Items.BARRIER));
        }

        public Component label() {
            // Chemical names come from MekanismCompat; when it returns null, the raw id is shown
            // in red. Tags not present in the item registry are also shown in red.
            if (kind() == Kind.FLUID) return fluidStack(1).getHoverName();
            if (kind() == Kind.CHEMICAL) {
                Component named = MekanismCompat.getChemicalTextComponent(chemical.get());
                return named != null ? named
                        : Component.literal(chemical.get()).withStyle(ChatFormatting.RED);
            }
            if (tag.isEmpty()) return icon().getHoverName();
            MutableComponent label = Component.literal("#" + tag.get().location());
            return BuiltInRegistries.ITEM.getTag(tag.get()).isPresent()
                    ? label
                    : label.withStyle(ChatFormatting.RED);
        }

        /** Item counts get a multiplication sign, fluid and chemical amounts " mB". */
        public String amountText() {
            // For example, "3×" for items and "250 mB" for fluids and chemicals.
            return kind() == Kind.ITEM ? count + "×" : count + " mB";
        }

        /**
         * Steps an item row to the next tag of its icon item (sorted by id); after the last tag
         * the row becomes an exact item row again. Non-item rows are returned unchanged.
         */
        public Ingredient nextTag() {
            // With sorted tags [a, b], no tag goes to a, a goes to b, and b has index 1, so 2 is
            // not below 2 and the row returns to the exact item. A tag not found in the list has
            // index -1 and restarts at a.
            if (kind() != Kind.ITEM) return this;
            // For a tag-only row the anchor is the tag's first member, which then becomes the
            // row's item snapshot.
            ItemStack anchor = icon();
            List<TagKey<Item>> tags = anchor.getTags()
                    .sorted(Comparator.comparing(key -> key.location().toString()))
                    .toList();
            if (tags.isEmpty()) return this;
            int index = tag.map(tags::indexOf).orElse(-1);
            Optional<StackSnapshot> nextItem = Optional.of(
                    StackSnapshot.of(anchor.copyWithCount(1)));
            return new Ingredient(nextItem,
                    index + 1 < tags.size() ? Optional.of(tags.get(index + 1)) : Optional.empty(),
                    Optional.empty(), Optional.empty(), count, slots, split, side, nbt);
        }

        public Ingredient withCount(int value) {
            // Clamps by kind: an item value of 5000 becomes 4096, while a fluid keeps 5000.
            int max = kind() == Kind.ITEM ? MAX_COUNT : MAX_AMOUNT;
            return new Ingredient(item, tag, fluid, chemical, Math.max(1, Math.min(max, value)),
                    slots, split, side, nbt);
        }

        /**
         * These setters copy the row without validating; sanitized normalizes them later.
         */
        public Ingredient withSlots(List<Integer> value) {
            return new Ingredient(item, tag, fluid, chemical, count, value, split, side, nbt);
        }

        public Ingredient withSplit(boolean value) {
            return new Ingredient(item, tag, fluid, chemical, count, slots, value, side, nbt);
        }

        public Ingredient withSide(Optional<IoSide> value) {
            return new Ingredient(item, tag, fluid, chemical, count, slots, split, value, nbt);
        }

        public Ingredient withNbt(GeneralFilterEntry.NbtConstraints value) {
            return new Ingredient(item, tag, fluid, chemical, count, slots, split, side, value);
        }

        /** True when the row has slot, side or non-default NBT settings. */
        public boolean customized() {
            // split alone does not count, since it has effect only with slots, which are already
            // checked here.
            return !slots.isEmpty() || side.isPresent() || !defaultNbt();
        }

        private boolean defaultNbt() {
            // Tag rows are default when they carry no rules and no raw NBT; other rows are default
            // when strict, since exact matching is their default.
            return tag.isPresent()
                    ? nbt.rules().isEmpty() && nbt.raw().isEmpty() : strict();
        }

        public MutableComponent slotsLabel() {
            if (slots.isEmpty()) {
                return Component.translatable("tooltip.logisticsnetworks.recipe_card.slots_any");
            }
            return Component.translatable(
                    split ? "tooltip.logisticsnetworks.recipe_card.slots_split"
                            : "tooltip.logisticsnetworks.recipe_card.slots",
                    SlotExpressionUtil.formatSlots(slots));
        }

        public MutableComponent sideLabel() {
            return Component.translatable("tooltip.logisticsnetworks.recipe_card.side", side
                    .map(value -> Component.translatable("gui.logisticsnetworks.direction."
                            + value.key()))
                    .orElse(Component.translatable("tooltip.logisticsnetworks.recipe_card.side_node")));
        }

        public MutableComponent nbtLabel() {
            // Checked in priority order: strict, then rule count, then raw NBT, then ignored.
            if (strict()) {
                return Component.translatable("tooltip.logisticsnetworks.recipe_card.nbt_strict");
            }
            if (!nbt.rules().isEmpty()) {
                return Component.translatable("tooltip.logisticsnetworks.recipe_card.nbt_rules",
                        nbt.rules().size());
            }
            return Component.translatable(nbt.raw().isEmpty()
                    ? "tooltip.logisticsnetworks.recipe_card.nbt_ignored"
                    : "tooltip.logisticsnetworks.recipe_card.nbt_raw");
        }

        /** Labels for the row's non-default settings. */
        public List<MutableComponent> settingLabels() {
            // Labels come in a fixed order: side, slots, NBT.
            List<MutableComponent> labels = new ArrayList<>(3);
            if (side.isPresent()) labels.add(sideLabel());
            if (!slots.isEmpty()) labels.add(slotsLabel());
            if (!defaultNbt()) labels.add(nbtLabel());
            return labels;
        }

        /** Exactly one kind is set and it resolves to something usable. */
        boolean valid() {
            // Item and tag count as a single identity, so a row holding both, as nextTag produces,
            // stays valid.
            int identities = (item.isPresent() || tag.isPresent() ? 1 : 0)
                    + (fluid.isPresent() ? 1 : 0) + (chemical.isPresent() ? 1 : 0);
            if (identities != 1) return false;
            if (fluid.isPresent()) return !fluidStack(1).isEmpty();
            // Chemicals only need a parseable id; they are not looked up in any registry.
            if (chemical.isPresent()) return ResourceLocation.tryParse(chemical.get()) != null;
            if (tag.isPresent()) return true;
            // Reached only when the item is the single identity, so item.get() is present here.
            return item.get().item().value() != Items.AIR;
        }

        /**
         * Normalized copy: item count 1, canonical fluid and chemical ids, sorted distinct slots
         * and bounded NBT constraints for item rows, and a clamped count.
         */
        Ingredient stripped() {
            // Run after valid in sanitized, so the parse calls below see ids that already passed
            // tryParse. Parsing canonicalizes ids, for example "water" to "minecraft:water".
            Optional<StackSnapshot> stripped = item.map(value -> new StackSnapshot(value.item(), 1, value.components()));
            Optional<String> strippedFluid = fluid.map(value -> ResourceLocation.parse(value).toString());
            Optional<String> strippedChemical = chemical.map(value -> ResourceLocation.parse(value).toString());
            boolean items = kind() == Kind.ITEM;
            // Slots [5, 2, 5] become [2, 5]. Non-item rows drop slots, split and NBT, but keep
            // side.
            List<Integer> cleanSlots = items ? slots.stream().distinct().sorted().toList() : List.of();
            // split is cleared when no slots remain, and the final withCount clamps the count to
            // its kind's maximum.
            return new Ingredient(stripped, tag, strippedFluid, strippedChemical, count, cleanSlots,
                    split && !cleanSlots.isEmpty(), side,
                    items ? bounded(nbt) : GeneralFilterEntry.NbtConstraints.EMPTY).withCount(count);
        }

        private static GeneralFilterEntry.NbtConstraints bounded(
                GeneralFilterEntry.NbtConstraints value) {
            // Keeps at most the first eight rules with a non-empty path of up to 512 characters
            // and a value of up to 2048 bytes. Raw NBT over 4096 characters is cleared.
            List<NbtCriterion> rules = value.rules().stream()
                    .filter(rule -> !rule.path().isEmpty()
                            && rule.path().toString().length() <= 512
                            && rule.value().sizeInBytes() <= 2_048)
                    .limit(8).toList();
            String raw = value.raw().length() <= 4096 ? value.raw() : "";
            // matchAny survives only if rules remain. An explicit strict=true is dropped when no
            // rules or raw NBT remain, which leaves the default strictness to decide.
            return new GeneralFilterEntry.NbtConstraints(rules, value.matchAny() && !rules.isEmpty(),
                    value.strict().filter(strict -> !strict || !rules.isEmpty() || !raw.isEmpty()), raw);
        }

        /** Same kind, identity and settings, ignoring the count. */
        boolean sameKey(Ingredient other) {
            // Settings must match first, so otherwise identical rows with different slots or sides
            // stay separate.
            if (kind() != other.kind() || !slots.equals(other.slots)
                    || split != other.split || !side.equals(other.side) || !nbt.equals(other.nbt)) return false;
            // Tag rows compare only the tag, so tag rows with different anchor items merge.
            if (tag.isPresent() || other.tag.isPresent()) return tag.equals(other.tag);
            if (kind() != Kind.ITEM) return fluid.equals(other.fluid) && chemical.equals(other.chemical);
            if (!item.map(StackSnapshot::item).equals(other.item.map(StackSnapshot::item))) return false;
            // Components are compared only for strict rows; since nbt is equal and neither row has
            // a tag, both rows share the same strictness.
            return !strict()
                    || item.map(StackSnapshot::components).equals(other.item.map(StackSnapshot::components));
        }
    }
}
