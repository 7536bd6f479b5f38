/*
 * Reads and writes the Recipe Card line syntax. readCard splits a line with LnetEntryText.split
 * and strips a trailing `blocking`. It reads each part with readIngredient and the text after `->`
 * on the last part with readOutput, then stores the result as RecipeCardData on a stamped card.
 * writeCard builds the same syntax through writeIngredient and writeResource, which emit each
 * ingredient's suffixes in the reverse of the order readIngredient strips them off the end.
 * cardEntry and isCard wrap a card as a general filter entry and recognise one, for
 * LnetFilterText.
 */
package me.nordevan.logisticsnetworks.client.lnet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.nordevan.logisticsnetworks.component.GeneralFilterEntry;
import me.nordevan.logisticsnetworks.component.LogisticsDataComponents;
import me.nordevan.logisticsnetworks.component.RecipeCardData;
import me.nordevan.logisticsnetworks.component.StackSnapshot;
import me.nordevan.logisticsnetworks.data.IoSide;
import me.nordevan.logisticsnetworks.filter.SlotExpressionUtil;
import me.nordevan.logisticsnetworks.item.RecipeCardItem;
import me.nordevan.logisticsnetworks.registration.Registration;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;

/// The `<count> <ingredient>, ... -> <count> <output>, blocking` syntax of a Recipe Card,
/// shared by recipe-card filter entries.
final class LnetRecipeText {

    /// `256 coal`, or `2mb steam` with the `mb` written out.
    private static final Pattern COUNT = Pattern.compile("(\\d+)(mb)? (.+)");

    /**
     * The first group is greedy, so the last ` side ` in the text is the one matched. The key may
     * contain only lowercase letters.
     */
    private static final Pattern SIDE = Pattern.compile("(.+) side ([a-z]+)");
    private LnetRecipeText() {}

    // ==================== Filter entry ====================

    /// Whether [entry] is a Recipe Card.
    static boolean isCard(GeneralFilterEntry entry) {
        return entry.item() != null && entry.item().item().value() instanceof RecipeCardItem;
    }

    /**
     * Builds an empty entry at the given slot and stores a snapshot of the card as its item.
     */
    static GeneralFilterEntry cardEntry(ItemStack card, int slot) {
        return GeneralFilterEntry.empty(slot).withItem(StackSnapshot.of(card));
    }

    // ==================== Read ====================

    /// Reads one recipe line into a stamped Recipe Card.
    static ItemStack readCard(String text, HolderLookup.Provider registries) throws IOException {
        // For example, `2 coal, 1 iron_ore -> 1 furnace, blocking` gives the parts [2 coal, 1
        // iron_ore -> 1 furnace, blocking]. A line that is just `blocking` is a single part, so it
        // is not cut and fails as an ingredient with no count.
        List<String> parts = LnetEntryText.split(text, ",");
        // A trailing `blocking` is its own part, so it is cut before the parts are read as ingredients.
        boolean blocking = parts.size() > 1 && parts.get(parts.size() - 1).equals("blocking");
        if (blocking) {
            parts = parts.subList(0, parts.size() - 1);
        }

        List<RecipeCardData.Ingredient> ingredients = new ArrayList<>();
        Optional<StackSnapshot> output = Optional.empty();
        for (int i = 0; i < parts.size(); i++) {
            String part = parts.get(i);
            int arrow = LnetEntryText.find(part, "->", 0);
            // The arrow is only allowed in the last part. The output is read from after it, and
            // the text before it is read as the last ingredient.
            if (arrow >= 0) {
                if (i != parts.size() - 1) {
                    throw new IOException("'->' must come after the last ingredient");
                }
                output = Optional.of(readOutput(part.substring(arrow + 2).trim(), registries));
                part = part.substring(0, arrow).trim();
            }
            ingredients.add(readIngredient(part, registries));
        }
        if (ingredients.isEmpty()) {
            throw new IOException("recipe needs at least one ingredient");
        }
        if (ingredients.size() > RecipeCardData.MAX_INGREDIENTS) {
            throw new IOException("more than 12 ingredients");
        }

        ItemStack card = new ItemStack(Registration.RECIPE_CARD.get());
        card.set(LogisticsDataComponents.RECIPE_CARD.get(),
                new RecipeCardData(ingredients, output, blocking));
        return RecipeCardItem.stamp(card);
    }

    /**
     * Suffixes are stripped from the right in a fixed order: matches, strict, where, side, split,
     * slots. For example, `4 coal side <key>` gives a count of 4, then the side, and leaves `coal`
     * as the resource.
     */
    private static RecipeCardData.Ingredient readIngredient(String text, HolderLookup.Provider registries) throws IOException {
        Matcher matcher = COUNT.matcher(text);
        if (!matcher.matches()) {
            throw new IOException("ingredient needs a count: '" + text + "'");
        }
        int count = LnetEntryText.number(matcher.group(1));
        // Every kind is first bounded by MAX_AMOUNT; items get the tighter MAX_COUNT check further
        // down.
        if (count < 1 || count > RecipeCardData.MAX_AMOUNT) {
            throw new IOException("count out of range in '" + text + "'");
        }
        boolean mb = matcher.group(2) != null;
        String rest = matcher.group(3).trim();

        // A trailing `matches ...` is raw NBT.
        String raw = "";
        int matches = LnetEntryText.find(rest, " matches ", 0);
        if (matches >= 0) {
            // rawNbt is given the text starting at ` matches `, including that word.
            raw = LnetEntryText.rawNbt(rest.substring(matches));
            rest = rest.substring(0, matches).trim();
        }

        // An optional `strict` or `not strict` suffix.
        Optional<Boolean> strict = Optional.empty();
        // ` not strict` is tested first because it ends in ` strict` and would otherwise be read
        // as strict.
        if (rest.endsWith(" not strict")) {
            strict = Optional.of(false);
            rest = rest.substring(0, rest.length() - " not strict".length()).trim();
        } else if (rest.endsWith(" strict")) {
            strict = Optional.of(true);
            rest = rest.substring(0, rest.length() - " strict".length()).trim();
        }
        GeneralFilterEntry.NbtConstraints where = GeneralFilterEntry.NbtConstraints.EMPTY;
        int whereAt = LnetEntryText.find(rest, " where ", 0);
        if (whereAt >= 0) {
            where = LnetEntryText.readWhere(rest.substring(whereAt + " where ".length()).trim());
            rest = rest.substring(0, whereAt).trim();
        }
        GeneralFilterEntry.NbtConstraints nbt = new GeneralFilterEntry.NbtConstraints(
                where.rules(), where.matchAny(), strict, raw);

        // Where the machine takes it from. This goes on every ingredient, not only items.
        Optional<IoSide> side = Optional.empty();
        Matcher sided = SIDE.matcher(rest);
        if (sided.matches()) {
            side = Optional.of(readSide(sided.group(2)));
            rest = sided.group(1).trim();
        }

        boolean split = rest.endsWith(" split");
        if (split) {
            rest = rest.substring(0, rest.length() - " split".length()).trim();
        }
        List<Integer> slots = List.of();
        // Plain indexOf is used here, so the first ` slots ` in what remains starts the slot
        // expression.
        int at = rest.indexOf(" slots ");
        if (at >= 0) {
            slots = readSlots(rest.substring(at + " slots ".length()).trim());
            rest = rest.substring(0, at).trim();
        }
        if (split && slots.isEmpty()) {
            throw new IOException("'split' needs slots in '" + text + "'");
        }
        // Fluids and chemicals have no slots and carry no NBT, so neither applies
        // to them - say so rather than drop them silently.
        boolean itemOnly = !slots.isEmpty() || !nbt.equals(GeneralFilterEntry.NbtConstraints.EMPTY);
        if (itemOnly && (mb || rest.startsWith("chemical ") || rest.startsWith("fluid "))) {
            throw new IOException("slots and nbt only work on items: '" + text + "'");
        }

        if (rest.startsWith("chemical ")) {
            String id = LnetEntryText.readChemical(rest.substring("chemical ".length()).trim());
            return new RecipeCardData.Ingredient(Optional.empty(), Optional.empty(),
                    Optional.empty(), Optional.of(id), count).withSide(side);
        }
        // An `mb` count without a `fluid` prefix also means a fluid, so `2mb steam` reads as the
        // fluid steam. Chemicals are checked first, so `5mb chemical x` stays a chemical, which is
        // the form writeResource emits.
        if (rest.startsWith("fluid ") || mb) {
            String fluid = rest.startsWith("fluid ") ? rest.substring("fluid ".length()).trim() : rest;
            String id = LnetEntryText.readFluid(fluid);
            return new RecipeCardData.Ingredient(Optional.empty(), Optional.empty(),
                    Optional.of(id), Optional.empty(), count).withSide(side);
        }

        if (count > RecipeCardData.MAX_COUNT) {
            throw new IOException("count out of range in '" + text + "'");
        }
        RecipeCardData.Ingredient ingredient;
        if (rest.startsWith("#")) {
            ResourceLocation id = LnetEntryText.id(rest.substring(1), "tag");
            ingredient = new RecipeCardData.Ingredient(Optional.empty(),
                    Optional.of(TagKey.create(Registries.ITEM, id)), Optional.empty(), Optional.empty(), count);
        } else {
            ItemStack item = LnetEntryText.readItem(rest, registries);
            ingredient = RecipeCardData.Ingredient.ofItem(item, count);
        }
        return ingredient.withSlots(slots).withSplit(split).withSide(side).withNbt(nbt);
    }

    /// Reads a side by its key.
    static IoSide readSide(String key) throws IOException {
        for (IoSide side : IoSide.values()) {
            if (side.key().equals(key)) {
                return side;
            }
        }
        throw new IOException("bad side '" + key + "'");
    }

    /// Reads a slot phrase through the shared slot-expression parser.
    private static List<Integer> readSlots(String expression) throws IOException {
        // Both an unparsable expression (null) and one selecting no slots are rejected.
        BitSet bits = SlotExpressionUtil.parseMask(expression);
        if (bits == null || bits.isEmpty()) {
            throw new IOException("bad slots '" + expression + "'");
        }
        return SlotExpressionUtil.bitSetToList(bits);
    }

    /// The output is always one item, so an `mb` count is not read as a count.
    private static StackSnapshot readOutput(String text, HolderLookup.Provider registries) throws IOException {
        // `3 furnace` gives a count of 3, and `furnace` alone gives 1. Text such as `2mb steam`
        // does not take the count branch, so all of it is read as an item id. The item is read
        // before the range check, so a bad id reports first.
        Matcher matcher = COUNT.matcher(text);
        int count = 1;
        String id = text;
        if (matcher.matches() && matcher.group(2) == null) {
            count = LnetEntryText.number(matcher.group(1));
            id = matcher.group(3).trim();
        }
        ItemStack stack = LnetEntryText.readItem(id, registries);
        if (count < 1 || count > 99) {
            throw new IOException("output count must be 1 to 99");
        }
        return StackSnapshot.of(stack.copyWithCount(count));
    }

    // ==================== Write ====================

    static String writeCard(RecipeCardData card, HolderLookup.Provider registries) {
        // The output item is written with count 1 and its count written before it, matching how
        // readOutput parses `<count> <item>`. `blocking` is appended as its own comma part, which
        // readCard cuts off.
        List<String> parts = new ArrayList<>();
        for (RecipeCardData.Ingredient ingredient : card.ingredients()) {
            parts.add(writeIngredient(ingredient, registries));
        }
        StringBuilder out = new StringBuilder(String.join(", ", parts));
        card.output().ifPresent(output ->
                out.append(" -> ").append(output.count()).append(' ')
                        .append(LnetEntryText.writeItem(output.toStack().copyWithCount(1), registries)));
        if (card.blocking()) {
            out.append(", blocking");
        }
        return out.toString();
    }

    private static String writeIngredient(RecipeCardData.Ingredient ingredient, HolderLookup.Provider registries) {
        StringBuilder out = new StringBuilder(writeResource(ingredient, registries));
        if (!ingredient.slots().isEmpty()) {
            // After formatting, `, ` is replaced with spaces so that the slot expression holds no
            // separator for LnetEntryText.split to break on.
            out.append(" slots ").append(SlotExpressionUtil.formatSlots(ingredient.slots()).replace(", ", " "));
        }
        if (ingredient.split()) {
            out.append(" split");
        }
        ingredient.side().ifPresent(side -> out.append(" side ").append(side.key()));
        List<String> nbt = new ArrayList<>();
        LnetEntryText.writeNbt(ingredient.nbt(), nbt);
        nbt.forEach(part -> out.append(' ').append(part));
        return out.toString();
    }

    private static String writeResource(RecipeCardData.Ingredient ingredient, HolderLookup.Provider registries) {
        // Fluid is checked first and written as a bare `mb` count with no `fluid` word; chemicals
        // are written with `mb chemical`. An ingredient with no fluid, chemical, tag or item is
        // written as the empty stack.
        if (ingredient.fluid().isPresent()) {
            return ingredient.count() + "mb " + LnetEntryText.shortId(ingredient.fluid().get());
        }
        if (ingredient.chemical().isPresent()) {
            return ingredient.count() + "mb chemical " + ingredient.chemical().get();
        }
        if (ingredient.tag().isPresent()) {
            return ingredient.count() + " #" + LnetEntryText.shortId(ingredient.tag().get().location().toString());
        }
        return ingredient.count() + " " + LnetEntryText.writeItem(
                ingredient.item().map(StackSnapshot::toStack).orElse(ItemStack.EMPTY), registries);
    }
}
