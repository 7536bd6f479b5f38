/*
 * Converts filter entries to and from a one-line text form such as "250mb of water (keep 1000,
 * where Damage > 0)". readEntry works in three stages. It first splits off a trailing
 * parenthesised modifier list and strips an optional "N[mb] of" batch prefix. readTarget then
 * resolves the head to any, a #tag, a fluid, a chemical or an item, and readModifiers layers
 * stock, slots, side and NBT rules on top. writeEntry rebuilds the same shape from a
 * GeneralFilterEntry, so reading back its output gives the same fields. find and split skip quoted
 * text and bracketed text, so commas or " and " inside item components or NBT values are not
 * treated as separators; ids whose namespace is not loaded raise MissingMod rather than a plain
 * IOException.
 */
package me.nordevan.logisticsnetworks.client.lnet;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.nordevan.logisticsnetworks.component.GeneralFilterEntry;
import me.nordevan.logisticsnetworks.component.NbtCriterion;
import me.nordevan.logisticsnetworks.component.StackSnapshot;
import me.nordevan.logisticsnetworks.data.ChannelMode;
import me.nordevan.logisticsnetworks.data.ChannelType;
import me.nordevan.logisticsnetworks.data.IoSide;
import me.nordevan.logisticsnetworks.filter.FilterTagUtil;
import me.nordevan.logisticsnetworks.filter.FilterTargetType;
import me.nordevan.logisticsnetworks.filter.NbtPath;
import me.nordevan.logisticsnetworks.filter.SlotExpressionUtil;
import me.nordevan.logisticsnetworks.integration.mekanism.MekanismCompat;

import net.minecraft.commands.arguments.item.ItemInput;
import net.minecraft.commands.arguments.item.ItemParser;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;

final class LnetEntryText {

    /**
     * Only static helpers; never instantiated.
     */
    private LnetEntryText() {}

    /**
     * Thrown when an id names a namespace that no loaded mod provides; kind records which channel
     * type the id was being read as.
     */
    static final class MissingMod extends IOException {
        final ChannelType kind;

        MissingMod(ResourceLocation id, String mod, ChannelType kind) {
            super("'" + id + "' needs mod '" + mod + "'");
            this.kind = kind;
        }
    }

    /**
     * Must match the whole head: "250mb of water" gives group 1 "250", group 2 "mb" and group 3
     * "water", while "16 of stone" leaves group 2 null.
     */
    private static final Pattern BATCH = Pattern.compile("(\\d+)(mb)? of (.+)");

    /**
     * Finds a namespaced id wrapped in matching quotes (the backreference requires the same
     * closing quote); group 2 is the full id and group 3 its namespace.
     */
    private static final Pattern QUOTED_ID =
            Pattern.compile("([\"'])(([a-z0-9_.-]+):[a-z0-9_./-]+)\\1");
    /**
     * In rule text each operator must be followed by a space, so ">= 5" only ever matches ">=".
     */
    private static final String[] OPERATORS = {">=", "<=", "!=", "=", ">", "<"};

    /**
     * Returns the first index at or after from where token occurs outside quotes and at bracket
     * depth zero, or -1. The token is tested before the character is classified, so a token
     * beginning with "(" is found at the opening bracket itself. Example: find("a[b,c],d", ",", 0)
     * skips index 3 at depth 1 and returns 6.
     */
    static int find(String text, String token, int from) {
        int depth = 0;
        char inQuote = 0;
        for (int i = from; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (inQuote != 0) {
                // A backslash inside quotes escapes the next character, so an escaped quote does
                // not end the quoted run.
                if (ch == '\\') {
                    i++;
                } else if (ch == inQuote) {
                    inQuote = 0;
                }
                continue;
            }
            if (depth == 0 && text.startsWith(token, i)) {
                return i;
            }
            if (ch == '"' || ch == '\'') {
                inQuote = ch;
            } else if (ch == '[' || ch == '(' || ch == '{') {
                depth++;
            } else if (ch == ']' || ch == ')' || ch == '}') {
                // Clamped so a stray closer cannot push later text below depth zero and hide real
                // separators.
                depth = Math.max(0, depth - 1);
            }
        }
        return -1;
    }

    /**
     * Deepest bracket nesting outside quotes, scanned with the same rules as find; "a[{b}]" gives
     * 2.
     */
    static int depth(String text) {
        int depth = 0;
        int worst = 0;
        char inQuote = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (inQuote != 0) {
                if (ch == '\\') {
                    i++;
                } else if (ch == inQuote) {
                    inQuote = 0;
                }
            } else if (ch == '"' || ch == '\'') {
                inQuote = ch;
            } else if (ch == '[' || ch == '(' || ch == '{') {
                depth++;
                worst = Math.max(worst, depth);
            } else if (ch == ']' || ch == ')' || ch == '}') {
                depth = Math.max(0, depth - 1);
            }
        }
        return worst;
    }

    /**
     * Each CR and LF becomes one space, so a CRLF pair becomes two spaces.
     */
    static String oneLine(String text) {
        return text.replace('\r', ' ').replace('\n', ' ');
    }

    /**
     * Splits only at top-level delimiters and trims each part; the result always has at least one
     * element, and empty text gives [""]. Example: split("a, b[1,2], c", ",") gives ["a",
     * "b[1,2]", "c"].
     */
    static List<String> split(String text, String delimiter) {
        List<String> parts = new ArrayList<>();
        int at = 0;
        int index = find(text, delimiter, 0);
        while (index >= 0) {
            parts.add(text.substring(at, index).trim());
            at = index + delimiter.length();
            index = find(text, delimiter, at);
        }
        parts.add(text.substring(at).trim());
        return parts;
    }

    /**
     * Drops only the "minecraft:" prefix; every other namespace is kept.
     */
    static String shortId(String id) {
        String vanilla = "minecraft:";
        return id.startsWith(vanilla) ? id.substring(vanilla.length()) : id;
    }

    /**
     * Non-digits and values outside the int range both become an IOException; negatives pass here
     * and are rejected by amount where needed.
     */
    static int number(String text) throws IOException {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            throw new IOException("'" + text.trim() + "' is not a number");
        }
    }

    /**
     * Writes the item id plus its component patch in command syntax, which readItem parses back.
     */
    static String writeItem(ItemStack stack, HolderLookup.Provider registries) {
        return shortId(new ItemInput(stack.getItemHolder(), stack.getComponentsPatch())
                .serialize(registries));
    }

    /**
     * Parses an id with optional components using the command item parser; the stack always has
     * count 1, and trailing text or air is rejected.
     */
    static ItemStack readItem(String text, HolderLookup.Provider registries) throws IOException {
        if (text.isEmpty()) {
            throw new IOException("missing item");
        }
        StringReader reader = new StringReader(text);
        try {
            ItemParser.ItemResult result = new ItemParser(registries).parse(reader);
            if (reader.canRead()) {
                throw new IOException("unexpected '" + reader.getRemaining() + "' after item");
            }
            if (result.item().value() == Items.AIR) {
                throw new IOException("'air' is not an item");
            }
            return new ItemStack(result.item(), 1, result.components());
        } catch (CommandSyntaxException e) {
            // When the parser failed where an id starts, the id there is read, so an unloaded
            // namespace is reported as MissingMod instead of a syntax error.
            ResourceLocation at =
                    atIdPosition(e.getInput(), e.getCursor()) ? idAt(e.getInput(), e.getCursor()) : null;
            if (at != null && !loaded(at.getNamespace())) {
                throw new MissingMod(at, at.getNamespace(), ChannelType.ITEM);
            }
            // Otherwise the first quoted id anywhere in the text whose namespace is not loaded is
            // reported.
            Matcher ids = QUOTED_ID.matcher(text);
            while (ids.find()) {
                if (!loaded(ids.group(3))) {
                    throw new MissingMod(
                            ResourceLocation.parse(ids.group(2)), ids.group(3), ChannelType.ITEM);
                }
            }
            throw new IOException(e.getRawMessage().getString() + " in '" + text + "'");
        }
    }

    /**
     * True when only whitespace lies between the input start and the cursor, or when the nearest
     * non-space character before it is '[', ',' or '!'. Example: "stone" with cursor 0 gives true.
     */
    private static boolean atIdPosition(@Nullable String input, int cursor) {
        if (input == null || cursor < 0 || cursor > input.length()) {
            return false;
        }
        int i = cursor - 1;
        while (i >= 0 && Character.isWhitespace(input.charAt(i))) {
            i--;
        }
        return i < 0 || "[,!".indexOf(input.charAt(i)) >= 0;
    }

    @Nullable
    private static ResourceLocation idAt(@Nullable String input, int cursor) {
        if (input == null || cursor < 0) {
            return null;
        }
        StringReader reader = new StringReader(input);
        reader.setCursor(cursor);
        try {
            return ResourceLocation.read(reader);
        } catch (CommandSyntaxException e) {
            return null;
        }
    }

    private static boolean loaded(String namespace) {
        // The namespace "c" counts as loaded even when no mod with that id is present.
        return ModList.get().isLoaded(namespace) || namespace.equals("c");
    }

    /**
     * Returns the full id string, so "water" comes back as "minecraft:water". An unknown id from
     * an unloaded namespace throws MissingMod, while an unknown id from a loaded one is a plain
     * error.
     */
    static String readFluid(String text) throws IOException {
        ResourceLocation id = id(text, "fluid");
        if (BuiltInRegistries.FLUID.containsKey(id)) {
            return id.toString();
        }
        if (!loaded(id.getNamespace())) {
            throw new MissingMod(id, id.getNamespace(), ChannelType.FLUID);
        }
        throw new IOException("unknown fluid '" + id + "'");
    }

    static String readChemical(String text) throws IOException {
        ResourceLocation id = id(text, "chemical");
        // Without Mekanism the error always names "mekanism", whatever the id's own namespace is.
        if (!MekanismCompat.isLoaded() || !loaded(id.getNamespace())) {
            String mod = MekanismCompat.isLoaded() ? id.getNamespace() : "mekanism";
            throw new MissingMod(id, mod, ChannelType.CHEMICAL);
        }
        if (!MekanismCompat.isValidChemicalId(id.toString())) {
            throw new IOException("unknown chemical '" + id + "'");
        }
        return id.toString();
    }

    /**
     * tryParse gives null for illegal characters; an empty path such as "foo:" is rejected too.
     */
    static ResourceLocation id(String text, String kind) throws IOException {
        ResourceLocation id = ResourceLocation.tryParse(text);
        if (id == null || id.getPath().isEmpty()) {
            throw new IOException("bad " + kind + " id '" + text + "'");
        }
        return id;
    }

    /**
     * Example: "16 of #c:ingots (slots 0-8)" gives batch 16, the tag c:ingots and a slot mask. The
     * first top-level "(" starts the modifiers, and everything up to the final character, which
     * must be ")", is the modifier text.
     */
    static GeneralFilterEntry readEntry(
            String text, int slot, @Nullable ChannelMode mode, FilterTargetType target,
            HolderLookup.Provider registries) throws IOException {
        String head = text;
        String modifiers = "";
        int open = find(text, "(", 0);
        if (open >= 0) {
            if (!text.endsWith(")")) {
                throw new IOException("expected ')' at the end of '" + text + "'");
            }
            head = text.substring(0, open).trim();
            modifiers = text.substring(open + 1, text.length() - 1).trim();
        }
        int batch = 0;
        boolean mb = false;
        Matcher batched = BATCH.matcher(head);
        if (batched.matches()) {
            batch = number(batched.group(1));
            mb = batched.group(2) != null;
            head = batched.group(3).trim();
        }
        // Batch is only stored here; counts are finalised by readModifiers when modifiers are
        // present.
        GeneralFilterEntry entry = readTarget(head, batch, mb, slot, target, registries);
        GeneralFilterEntry result =
                modifiers.isEmpty() ? entry : readModifiers(entry, modifiers, mode);
        // A bare "any" would match everything, so it needs at least one narrowing or count field.
        if (isBlank(result)) {
            throw new IOException("'any' needs a count, keep, fill to, slots, where or matches");
        }
        return result;
    }

    /**
     * An explicit kind word wins; otherwise the kind follows the target type, except that on an
     * item filter an mb batch implies fluid. Example: "250mb of water" on an ITEMS filter reads as
     * a fluid.
     */
    private static GeneralFilterEntry readTarget(
            String head, int batch, boolean mb, int slot, FilterTargetType target,
            HolderLookup.Provider registries) throws IOException {
        ChannelType explicit = kindWord(head);
        ChannelType kind = explicit != null ? explicit : defaultKind(target, mb);
        boolean kindWord = explicit != null;
        if (kindWord) {
            // Drops the kind word, keeping the id after the first space.
            head = head.substring(head.indexOf(' ')).trim();
        }
        // Reached with something like "5mb of item stone".
        if (mb && kind == ChannelType.ITEM) {
            throw new IOException("'mb' only fits fluids and chemicals");
        }
        StackSnapshot item = null;
        String fluid = null;
        String chemical = null;
        String tag = null;
        FilterTargetType tagKind = null;
        // "any" leaves every target field null; a plain batch count is still kept.
        if (head.equals("any")) {
            if (mb) {
                throw new IOException("'any' takes a plain count, not mb");
            }
            if (kindWord) {
                throw new IOException("'any' takes no kind word");
            }
        } else if (head.startsWith("#")) {
            // The tag records which registry it is read against via tagKind, derived from the
            // resolved kind.
            tag = id(head.substring(1), "tag").toString();
            tagKind = targetOf(kind);
        } else if (kind == ChannelType.FLUID) {
            fluid = readFluid(head);
        } else if (kind == ChannelType.CHEMICAL) {
            chemical = readChemical(head);
        } else {
            item = StackSnapshot.of(readItem(head, registries));
        }
        // amount and stock start at 0 here; readModifiers sets stock.
        return new GeneralFilterEntry(
                slot, item, fluid, chemical, tag, new GeneralFilterEntry.EntryCounts(0, batch, 0),
                GeneralFilterEntry.SlotMapping.EMPTY, null,
                GeneralFilterEntry.NbtConstraints.EMPTY, null, tagKind, null);
    }

    /**
     * Returns the kind only for a recognised first word followed by a space; a lone "fluid" has no
     * space and is read as an id.
     */
    @Nullable
    private static ChannelType kindWord(String head) {
        if (head.indexOf(' ') < 0) {
            return null;
        }
        return switch (head.split(" ", 2)[0]) {
            case "item" -> ChannelType.ITEM;
            case "fluid" -> ChannelType.FLUID;
            case "chemical" -> ChannelType.CHEMICAL;
            default -> null;
        };
    }

    /**
     * The first top-level part starting with "matches " and everything after it, later commas
     * included, become the raw NBT text; only the parts before it are parsed as modifiers.
     * Example: "keep 5, matches {a:1}, b" leaves "keep 5" with raw "{a:1}, b".
     */
    private static GeneralFilterEntry readModifiers(
            GeneralFilterEntry entry, String text, @Nullable ChannelMode mode)
            throws IOException {
        int stock = 0;
        GeneralFilterEntry.SlotMapping slots = GeneralFilterEntry.SlotMapping.EMPTY;
        GeneralFilterEntry.NbtConstraints where = GeneralFilterEntry.NbtConstraints.EMPTY;
        Optional<Boolean> strict = Optional.empty();
        IoSide side = null;
        String raw = "";
        int matchesStart = matchesStart(text);
        if (matchesStart >= 0) {
            raw = rawNbt(text.substring(matchesStart));
            // Cuts at the comma just before the matches part; Math.max guards a matches clause at
            // the very start.
            text = text.substring(0, Math.max(0, matchesStart - 1));
        }
        for (String part : text.isEmpty() ? List.<String>of() : split(text, ",")) {
            if (part.startsWith("keep ")) {
                // A repeated keep or fill to overwrites the earlier value.
                if (mode != ChannelMode.EXPORT) {
                    throw new IOException("'keep' only works on send channels, use 'fill to'");
                }
                stock = amount(part.substring("keep ".length()));
            } else if (part.startsWith("fill to ")) {
                if (mode != ChannelMode.IMPORT) {
                    throw new IOException("'fill to' only works on receive channels, use 'keep'");
                }
                stock = amount(part.substring("fill to ".length()));
            } else if (part.startsWith("slots ")) {
                slots = readSlots(part.substring("slots ".length()).trim());
            } else if (part.startsWith("where ")) {
                where = readWhere(part.substring("where ".length()));
            } else if (part.startsWith("side ")) {
                side = LnetRecipeText.readSide(part.substring("side ".length()).trim());
            } else if (part.equals("strict")) {
                strict = Optional.of(true);
            } else if (part.equals("not strict")) {
                strict = Optional.of(false);
            } else {
                throw new IOException("unknown modifier '" + part + "'");
            }
        }
        // Any existing amount is replaced by 0; the parsed batch is kept and stock is set from the
        // modifiers.
        return entry
                .withCounts(
                        new GeneralFilterEntry.EntryCounts(0, entry.counts().batch(), stock))
                .withSlotMapping(slots)
                .withSide(side)
                .withNbt(new GeneralFilterEntry.NbtConstraints(
                        where.rules(), where.matchAny(), strict, raw));
    }

    /**
     * Expects the trimmed clause to begin with "matches "; the remaining text is capped at 4096
     * characters.
     */
    static String rawNbt(String clause) throws IOException {
        String raw = clause.trim().substring("matches ".length()).trim();
        if (raw.length() > 4096) {
            throw new IOException("'matches' text longer than 4096");
        }
        return raw;
    }

    /**
     * Returns the start index of the first comma-separated part beginning with "matches "
     * (possibly with leading spaces), or -1.
     */
    private static int matchesStart(String text) {
        int start = 0;
        while (true) {
            int comma = find(text, ",", start);
            int end = comma < 0 ? text.length() : comma;
            if (text.substring(start, end).trim().startsWith("matches ")) {
                return start;
            }
            if (comma < 0) {
                return -1;
            }
            start = comma + 1;
        }
    }

    private static int amount(String text) throws IOException {
        int value = number(text);
        if (value < 0) {
            throw new IOException("'" + text.trim() + "' can't be negative");
        }
        return value;
    }

    /**
     * Rejects an unparsable or empty mask and stores both the ascending slot indices and the
     * expression as typed.
     */
    private static GeneralFilterEntry.SlotMapping readSlots(String expression) throws IOException {
        BitSet bits = SlotExpressionUtil.parseMask(expression);
        if (bits == null || bits.isEmpty()) {
            throw new IOException("bad slots '" + expression + "'");
        }
        return new GeneralFilterEntry.SlotMapping(bits.stream().boxed().toList(), expression);
    }

    /**
     * Both splits are tried so that mixing " and " with " or " can be rejected; a single rule
     * counts as an all-must-match list. Example: "Damage > 0 or Count = 1" gives two rules with
     * matchAny true.
     */
    static GeneralFilterEntry.NbtConstraints readWhere(String body) throws IOException {
        List<String> ands = split(body, " and ");
        List<String> ors = split(body, " or ");
        if (ands.size() > 1 && ors.size() > 1) {
            throw new IOException("'where' mixes 'and' and 'or'");
        }
        boolean any = ors.size() > 1;
        // At most 8 rules are accepted in either form.
        if (Math.max(ands.size(), ors.size()) > 8) {
            throw new IOException("more than 8 nbt rules");
        }
        List<NbtCriterion> rules = new ArrayList<>();
        for (String rule : any ? ors : ands) {
            rules.add(readRule(rule));
        }
        return new GeneralFilterEntry.NbtConstraints(
                rules, any, Optional.empty(), "");
    }

    /**
     * The path ends at the first top-level space and may be at most 512 characters. Example:
     * "tag.Level >= 3b" gives the operator ">=" and the SNBT byte value 3b.
     */
    private static NbtCriterion readRule(String text) throws IOException {
        int space = find(text, " ", 0);
        if (space < 0) {
            throw new IOException("rule needs '<path> <op> <value>': '" + text + "'");
        }
        if (space > 512) {
            throw new IOException("nbt path longer than 512");
        }
        NbtPath path = NbtPath.parseLenient(text.substring(0, space));
        String rest = text.substring(space + 1).trim();
        for (String operator : OPERATORS) {
            if (rest.startsWith(operator + " ")) {
                return new NbtCriterion(path, operator,
                        readSizedTag(rest.substring(operator.length()).trim()));
            }
        }
        throw new IOException("unknown operator in rule '" + text + "'");
    }

    /**
     * The text length is checked before parsing and the encoded size after parsing, so both very
     * long input and large tag values are rejected.
     */
    private static Tag readSizedTag(String text) throws IOException {
        if (text.length() > 1024) {
            throw new IOException("nbt value longer than 1024");
        }
        Tag tag = readTag(text);
        if (tag.sizeInBytes() > 2048) {
            throw new IOException("nbt value larger than 2048 bytes");
        }
        return tag;
    }

    /**
     * The whole text must be one SNBT value; trailing input is an error.
     */
    static Tag readTag(String text) throws IOException {
        StringReader reader = new StringReader(text);
        try {
            Tag tag = new TagParser(reader).readValue();
            if (reader.canRead()) {
                throw new IOException("bad nbt value '" + text + "'");
            }
            return tag;
        } catch (CommandSyntaxException e) {
            throw new IOException("bad nbt value '" + text + "'");
        }
    }

    /**
     * Blank fluid or chemical ids count as absent, and a tag counts only if it normalises to a
     * non-null value.
     */
    static boolean hasTarget(GeneralFilterEntry entry) {
        return entry.item() != null || present(entry.fluidId()) || present(entry.chemicalId())
                || FilterTagUtil.normalizeTag(entry.tag()) != null;
    }

    private static boolean present(@Nullable String id) {
        return id != null && !id.isEmpty();
    }

    /**
     * Writes "mb" only for a batch on a non-item, non-any entry, and writes the kind word only
     * when the kind differs from what readTarget would default to. Example: a fluid with batch 250
     * on an ITEMS filter has default kind fluid, so it is written as "250mb of water"; with batch
     * 0 it becomes "fluid water".
     */
    static String writeEntry(
            GeneralFilterEntry entry, FilterTargetType target, ChannelMode mode,
            HolderLookup.Provider registries) {
        ChannelType kind = kindOf(entry, target);
        int batch = entry.counts().batch();
        boolean any = !hasTarget(entry);
        StringBuilder out = new StringBuilder();
        if (batch > 0) {
            out.append(batch)
                    .append(kind != ChannelType.ITEM && !any ? "mb" : "")
                    .append(" of ");
        }
        boolean mb = batch > 0 && kind != ChannelType.ITEM;
        String word = kind == defaultKind(target, mb) ? "" : kind.name().toLowerCase(Locale.ROOT) + " ";
        out.append(any ? "any" : word + writeTarget(entry, registries));
        List<String> modifiers = modifiers(entry, mode);
        if (!modifiers.isEmpty()) {
            out.append(" (").append(String.join(", ", modifiers)).append(')');
        }
        return out.toString();
    }

    /**
     * Tries fluid, then chemical, then tag, then item; callers reach the item branch only when
     * hasTarget is true.
     */
    private static String writeTarget(GeneralFilterEntry entry, HolderLookup.Provider registries) {
        String tag = FilterTagUtil.normalizeTag(entry.tag());
        if (present(entry.fluidId())) {
            return shortId(entry.fluidId());
        }
        if (present(entry.chemicalId())) {
            return shortId(entry.chemicalId());
        }
        if (tag != null) {
            return "#" + shortId(tag);
        }
        return writeItem(entry.item().toStack(), registries);
    }

    /**
     * Modifiers are written in the order stock, slots, side, NBT, so that "matches" comes last,
     * where readModifiers expects the raw text to run to the end.
     */
    private static List<String> modifiers(GeneralFilterEntry entry, ChannelMode mode) {
        List<String> out = new ArrayList<>();
        int stock = stockOf(entry);
        if (stock > 0) {
            out.add((mode == ChannelMode.EXPORT ? "keep " : "fill to ") + stock);
        }
        GeneralFilterEntry.SlotMapping slots = entry.slotMapping();
        if (!slots.slots().isEmpty()) {
            String expression = slots.expression().isBlank()
                    ? SlotExpressionUtil.formatSlots(slots.slots())
                    : slots.expression();
            // Runs of commas, semicolons or whitespace collapse to one space, so "0, 1;2" is
            // written as "slots 0 1 2".
            out.add("slots " + expression.trim().replaceAll("[,;\\s]+", " "));
        }
        if (entry.side() != null) {
            out.add("side " + entry.side().key());
        }
        writeNbt(entry.nbt(), out);
        return out;
    }

    /**
     * Rules are joined with " or " when matchAny is set, else with " and ", which is the form
     * readWhere accepts back.
     */
    static void writeNbt(GeneralFilterEntry.NbtConstraints nbt, List<String> out) {
        if (!nbt.rules().isEmpty()) {
            List<String> rules = nbt.rules().stream()
                    .map(rule -> rule.path() + " " + rule.operator() + " " + rule.value())
                    .toList();
            out.add("where " + String.join(nbt.matchAny() ? " or " : " and ", rules));
        }
        nbt.strict().ifPresent(strict -> out.add(strict ? "strict" : "not strict"));
        if (!nbt.raw().isBlank()) {
            out.add("matches " + nbt.raw().trim());
        }
    }

    /**
     * A tag takes its stored tagKind, falling back to the filter's target type; an entry with no
     * fluid, chemical or tag is an item.
     */
    static ChannelType kindOf(GeneralFilterEntry entry, FilterTargetType target) {
        if (present(entry.fluidId())) {
            return ChannelType.FLUID;
        }
        if (present(entry.chemicalId())) {
            return ChannelType.CHEMICAL;
        }
        if (FilterTagUtil.normalizeTag(entry.tag()) != null) {
            return channelOf(entry.tagKind() != null ? entry.tagKind() : target);
        }
        return ChannelType.ITEM;
    }

    /**
     * Side and strictness do not count toward making an entry non-blank.
     */
    static boolean isBlank(GeneralFilterEntry entry) {
        int stock = stockOf(entry);
        return !hasTarget(entry)
                && entry.slotMapping().slots().isEmpty()
                && entry.nbt().rules().isEmpty()
                && entry.nbt().raw().isBlank()
                && entry.counts().batch() == 0
                && stock == 0;
    }

    /**
     * On non-item filters the filter type decides the kind, and mb has no effect there.
     */
    private static ChannelType defaultKind(FilterTargetType target, boolean mb) {
        if (target != FilterTargetType.ITEMS) {
            return channelOf(target);
        }
        return mb ? ChannelType.FLUID : ChannelType.ITEM;
    }

    private static ChannelType channelOf(FilterTargetType target) {
        return switch (target) {
            case FLUIDS -> ChannelType.FLUID;
            case CHEMICALS -> ChannelType.CHEMICAL;
            case ITEMS -> ChannelType.ITEM;
        };
    }

    /**
     * Anything other than fluid or chemical maps to items.
     */
    private static FilterTargetType targetOf(ChannelType kind) {
        return switch (kind) {
            case FLUID -> FilterTargetType.FLUIDS;
            case CHEMICAL -> FilterTargetType.CHEMICALS;
            default -> FilterTargetType.ITEMS;
        };
    }

    /**
     * A non-zero stock wins; otherwise amount is used, so an entry with only an amount is written
     * as keep or fill to and reads back with that value as stock and amount 0.
     */
    static int stockOf(GeneralFilterEntry entry) {
        return entry.counts().stock() != 0 ? entry.counts().stock() : entry.counts().amount();
    }
}
