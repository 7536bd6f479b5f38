/*
 * Converts one logistics channel between its clipboard state plus filter items and one or two
 * lines of readable text. When reading, a ChannelDraft is made per channel and fed comma-separated
 * clauses through readClauses, and extra filters through addFilter. Then state() packs the
 * ChannelState and filterStacks() builds the filter items; state() fails unless a send or receive
 * clause was seen. When writing, write() renders "Channel N "name": head, settings" and wraps the
 * settings onto an indented line past LINE_WIDTH. It then adds indented filter lines, unless the
 * single filter was folded into the head as inline entries. The settings the writer leaves out are
 * tick delay 20, priority 0, ignored redstone, match any, zero recipe sets, enabled and no
 * rotation. These equal the draft's starting values, so leaving them out reads back the same.
 */
package me.nordevan.logisticsnetworks.client.lnet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.nordevan.logisticsnetworks.component.ClipboardSnapshot;
import me.nordevan.logisticsnetworks.component.FilterSettings;
import me.nordevan.logisticsnetworks.component.GeneralFilterEntry;
import me.nordevan.logisticsnetworks.data.ChannelData;
import me.nordevan.logisticsnetworks.data.ChannelMode;
import me.nordevan.logisticsnetworks.data.ChannelType;
import me.nordevan.logisticsnetworks.data.DistributionMode;
import me.nordevan.logisticsnetworks.data.FilterMode;
import me.nordevan.logisticsnetworks.data.IoSide;
import me.nordevan.logisticsnetworks.data.RedstoneMode;
import me.nordevan.logisticsnetworks.filter.FilterTargetType;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

final class LnetChannelText {

    /**
     * Mutable accumulator for one channel during parsing; clauses may come in any order, and a
     * later clause for the same setting overwrites an earlier one.
     */
    static final class ChannelDraft {
        final int index;
        final String name;
        final List<LnetFilterText.FilterDraft> filters = new ArrayList<>();
        @Nullable
        ChannelMode mode;
        int recipeTarget = -1;
        int line;

        /**
         * Filter gathered from resource clauses that are not plain amounts; once created it takes
         * one filter slot.
         */
        @Nullable
        private LnetFilterText.FilterDraft inline;
        private boolean enabled = true;
        private int types;
        /**
         * Indexed by ChannelType ordinal; 0 means "max".
         */
        private final int[] batches = new int[ChannelType.values().length];
        private int recipeSets;
        private int tickDelay = 20;
        private IoSide side = IoSide.UP;
        private RedstoneMode redstone = RedstoneMode.IGNORED;
        private DistributionMode distribution = DistributionMode.PRIORITY;
        private FilterMode filterMode = FilterMode.MATCH_ANY;
        private int priority;
        private boolean rotate;
        /**
         * When set, state() reports no channel types at all.
         */
        private boolean droppedFilter;

        ChannelDraft(int index, String name) {
            this.index = index;
            this.name = name;
        }

        void readClauses(String text, HolderLookup.Provider registries, Consumer<String> warn) throws IOException {
            for (String clause : LnetEntryText.split(text, ",")) {
                // A doubled comma such as "send items,, off" produces an empty clause and is
                // rejected.
                if (clause.isEmpty()) throw new IOException("empty clause");
                readClause(clause, registries, warn);
            }
        }

        void addFilter(LnetFilterText.FilterDraft filter) throws IOException {
            checkFilterRoom();
            filters.add(filter);
        }

        ClipboardSnapshot.ChannelState state(String label) throws IOException {
            if (mode == null) {
                // For index 0 and label "x" the message reads "[x] channel 1 needs a 'send' or
                // 'receive' clause".
                throw new IOException("[" + label + "] channel " + (index + 1) + " needs a 'send' or 'receive' clause");
            }
            // Runs before droppedFilter so that a dropped filter still ends with types 0
            // regardless of what the guard cleared.
            guardWhitelists();
            if (droppedFilter) types = 0;
            return new ClipboardSnapshot.ChannelState(enabled, mode, types,
                    Arrays.stream(batches).boxed().toList(), recipeSets, tickDelay, Optional.of(side),
                    redstone, distribution, filterMode, priority, name, rotate);
        }

        void dropFilter() {
            droppedFilter = true;
        }

        List<ItemStack> filterStacks() {
            List<ItemStack> out = new ArrayList<>();
            // The inline filter goes first, and only if it gained entries; explicit filters follow
            // in insertion order.
            if (inline != null && !inline.entries.isEmpty()) {
                out.add(inline.build());
            }
            for (LnetFilterText.FilterDraft filter : filters) {
                out.add(filter.build());
            }
            return out;
        }

        private void checkFilterRoom() throws IOException {
            // Checks that one more filter fits: the inline draft counts as a slot once it exists,
            // so the size plus that slot must stay below FILTER_SLOTS.
            if (filters.size() + (inline == null ? 0 : 1) >= ChannelData.FILTER_SLOTS) {
                throw new IOException("more than 6 filters on one channel");
            }
        }

        private void readClause(String clause, HolderLookup.Provider registries, Consumer<String> warn) throws IOException {
            if (clause.startsWith("send ") || clause.startsWith("receive ")) {
                // Repeating the same verb is allowed ("send 64 items, send fluids"), but "send
                // items, receive fluids" fails; the text after the first space, such as "1000mb
                // fluids", is the resource.
                ChannelMode verb = clause.startsWith("send ") ? ChannelMode.EXPORT : ChannelMode.IMPORT;
                if (mode != null && mode != verb) throw new IOException("channel mixes 'send' and 'receive'");
                mode = verb;
                readResource(clause.substring(clause.indexOf(' ') + 1).trim(), registries, warn);
            } else if (!readPhrase(clause)) {
                readSetting(clause);
            }
        }

        private boolean readPhrase(String clause) {
            switch (clause) {
                case "off" -> enabled = false;
                case "all sides" -> side = IoSide.ALL;
                case "no side" -> side = IoSide.NONE;
                case "nearest first" -> distribution = DistributionMode.NEAREST_FIRST;
                case "farthest first" -> distribution = DistributionMode.FARTHEST_FIRST;
                case "equal distribution" -> distribution = DistributionMode.ROUND_ROBIN;
                case "priority robin" -> distribution = DistributionMode.PRIORITY_ROBIN;
                case "when redstone high" -> redstone = RedstoneMode.HIGH;
                case "when redstone low" -> redstone = RedstoneMode.LOW;
                case "match all filters" -> filterMode = FilterMode.MATCH_ALL;
                case "match any filters" -> filterMode = FilterMode.MATCH_ANY;
                case "rotate resources" -> rotate = true;
                default -> {
                    // False lets readClause fall through to readSetting.
                    return false;
                }
            }
            return true;
        }

        private void readSetting(String clause) throws IOException {
            Matcher every = LnetChannelText.EVERY.matcher(clause);
            Matcher priorityValue = LnetChannelText.PRIORITY.matcher(clause);
            Matcher sets = LnetChannelText.RECIPE_SETS.matcher(clause);
            // The "side " prefix is tested before the patterns; sideOf throws on an unknown side
            // word.
            if (clause.startsWith("side ")) {
                side = LnetChannelText.sideOf(clause.substring("side ".length()).trim());
            } else if (every.matches()) {
                tickDelay = LnetEntryText.number(every.group(1));
                // "every 0 ticks" matches the pattern but is rejected here.
                if (tickDelay < 1) throw new IOException("'every' needs at least 1 tick");
            } else if (priorityValue.matches()) {
                priority = LnetEntryText.number(priorityValue.group(1));
                // Accepts -99 to 99 inclusive, so "priority 100" fails.
                if (priority < -99 || priority > 99) throw new IOException("priority must be -99 to 99");
            } else if (sets.matches()) {
                recipeSets = LnetEntryText.number(sets.group(1));
            } else {
                throw new IOException("unknown clause '" + clause + "'");
            }
        }

        private void readResource(String text, HolderLookup.Provider registries, Consumer<String> warn) throws IOException {
            if (text.equals("everything")) {
                // "everything" enables every type at max batch; "nothing" below only sets the mode
                // and leaves the types unchanged.
                types = ChannelType.ALL;
                Arrays.fill(batches, 0);
                return;
            }
            if (text.equals("nothing")) return;
            Matcher resource = LnetChannelText.RESOURCE.matcher(text);
            if (!resource.matches()) {
                // Text that is not an amount-plus-kind is taken as a single filter entry.
                readInline(text, registries, warn);
                return;
            }
            // "item" matches the pattern but is folded to "items"; the position in WORDS is used
            // as the ChannelType ordinal, so the two orders must agree.
            String word = resource.group(3).equals("item") ? "items" : resource.group(3);
            ChannelType type = ChannelType.values()[LnetChannelText.WORDS.indexOf(word)];
            if (resource.group(2) != null && type != ChannelType.FLUID && type != ChannelType.CHEMICAL) {
                throw new IOException("'mb' only fits fluids and chemicals");
            }
            types |= type.bit();
            // "send 1000mb fluids" sets the fluid bit and stores 1000 as the fluid batch; "max"
            // stores 0.
            batches[type.ordinal()] = resource.group(1).equals("max") ? 0 : LnetEntryText.number(resource.group(1));
        }

        private void readInline(String text, HolderLookup.Provider registries, Consumer<String> warn) throws IOException {
            if (inline == null) {
                // Room is checked only when the inline draft is first created; later entries share
                // its slot.
                checkFilterRoom();
                inline = LnetFilterText.FilterDraft.general(FilterSettings.DEFAULT);
            }
            int before = inline.entries.size();
            inline.addEntry(text, mode, registries, warn);
            // The new entry is inspected only when addEntry actually appended one. An entry
            // without a target is rejected, and otherwise the kind it names is switched on for the
            // channel.
            if (inline.entries.size() > before) {
                GeneralFilterEntry added = inline.entries.get(before);
                if (!LnetEntryText.hasTarget(added)) throw new IOException("'any' entries go on an allow: line");
                types |= LnetEntryText.kindOf(added, FilterTargetType.ITEMS).bit();
            }
        }

        // Clears channel types that a filter skipped, unless some filter carries a card.
        private void guardWhitelists() {
            // The inline draft joins the explicit filters so that all of them are checked
            // together.
            List<LnetFilterText.FilterDraft> all = new ArrayList<>(filters);
            if (inline != null) all.add(inline);
            if (all.stream().anyMatch(LnetFilterText.FilterDraft::hasCard)) return;
            for (LnetFilterText.FilterDraft filter : all) {
                // A filter is considered when it has entries and is either a whitelist, or a
                // blacklist whose card was dropped.
                boolean guarded = filter.entries != null
                        && (!filter.settings.blacklist() || filter.droppedCard);
                if (!guarded) continue;
                FilterTargetType target = filter.settings.target();
                for (ChannelType kind : filter.skippedKinds) {
                    // A blacklist clears every kind it skipped; a whitelist clears a skipped kind
                    // only when none of its entries keeps that kind.
                    boolean intent = filter.settings.blacklist()
                            || filter.entries.stream().noneMatch(e -> keeps(e, kind, target));
                    if (intent) types &= ~kind.bit();
                }
            }
        }

        private static boolean keeps(GeneralFilterEntry entry, ChannelType kind, FilterTargetType target) {
            // An entry keeps a kind if it names that kind. For items, fluids and chemicals, an
            // entry without a target also keeps the kind when it has NBT rules, raw NBT, a batch
            // count or a stock amount.
            if (LnetEntryText.kindOf(entry, target) == kind) return true;
            boolean widens = kind == ChannelType.ITEM || kind == ChannelType.FLUID || kind == ChannelType.CHEMICAL;
            return widens && !LnetEntryText.hasTarget(entry)
                    && (!entry.nbt().rules().isEmpty() || !entry.nbt().raw().isBlank()
                    || entry.counts().batch() > 0 || LnetEntryText.stockOf(entry) > 0);
        }
    }

    private LnetChannelText() {
    }

    private static final Pattern RESOURCE = Pattern.compile("(max|\\d+)(mb)? (items?|fluids|energy|chemicals|source)");
    private static final Pattern EVERY = Pattern.compile("every (\\d+) ticks?");
    private static final Pattern PRIORITY = Pattern.compile("priority (-?\\d+)");
    private static final Pattern RECIPE_SETS = Pattern.compile("(\\d+) recipe sets?");

    private static final List<String> WORDS = List.of("items", "fluids", "energy", "chemicals", "source");

    static void write(List<String> lines, int index, ClipboardSnapshot.ChannelState state, List<ItemStack> filters,
                      HolderLookup.Provider registries) {
        // Inline entries are non-empty only when they can be read back as "send <entry>" clauses.
        List<GeneralFilterEntry> inline = inlineEntries(state, filters, registries);
        String name = state.name().isBlank() ? "" : " \""
                + LnetEntryText.oneLine(state.name()).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        String title = "Channel " + (index + 1) + name + ": " + String.join(", ", head(state, inline, registries));
        String extra = String.join(", ", settings(state));
        // With a 70-character title and 29 characters of settings, 70 + 2 + 29 = 101 exceeds the
        // width, so the settings go on their own line with a two-space indent.
        if (extra.isEmpty()) lines.add(title);
        else if (title.length() + 2 + extra.length() <= LINE_WIDTH) lines.add(title + ", " + extra);
        else {
            lines.add(title);
            lines.add("  " + extra);
        }
        // The lone filter has already been written into the head as inline entries, so it is not
        // repeated.
        if (!inline.isEmpty()) return;
        for (ItemStack filter : filters) {
            for (String line : LnetFilterText.write(filter, state.mode(), registries)) {
                lines.add("  " + line);
            }
        }
    }

    private static List<String> head(ClipboardSnapshot.ChannelState state, List<GeneralFilterEntry> inline,
                                     HolderLookup.Provider registries) {
        // The verb is repeated on every resource clause, because the parser reads the resource
        // from each send or receive clause separately.
        String verb = state.mode() == ChannelMode.EXPORT ? "send " : "receive ";
        int inlineKinds = 0;
        for (GeneralFilterEntry entry : inline) {
            inlineKinds |= LnetEntryText.kindOf(entry, FilterTargetType.ITEMS).bit();
        }
        List<String> head = new ArrayList<>();
        boolean allMax = state.batches().stream().allMatch(b -> b == 0);
        // "everything" is used only when it reads back the same: no inline entries, every type on,
        // and every batch at max.
        if (inline.isEmpty() && state.types() == ChannelType.ALL && allMax) {
            head.add(verb + "everything");
        } else if (state.types() == 0) {
            head.add(verb + "nothing");
        } else {
            for (ChannelType type : ChannelType.values()) {
                // Kinds covered by inline entries are left out here, because reading an inline
                // entry switches its kind back on.
                if (type.in(state.types()) && !type.in(inlineKinds)) {
                    int batch = state.batches().get(type.ordinal());
                    // A batch of 1 item is written as "1 item"; the parser folds the singular back
                    // to "items".
                    String word = type == ChannelType.ITEM && batch == 1 ? "item" : WORDS.get(type.ordinal());
                    head.add(verb + amount(type, batch) + " " + word);
                }
            }
        }
        for (GeneralFilterEntry entry : inline) {
            head.add(verb + LnetEntryText.writeEntry(entry, FilterTargetType.ITEMS, state.mode(), registries));
        }
        // The side always ends the head, even when it is the default.
        head.add(side(state.direction()));
        return head;
    }

    private static List<GeneralFilterEntry> inlineEntries(ClipboardSnapshot.ChannelState state, List<ItemStack> filters,
                                                          HolderLookup.Provider registries) {
        // Folding is tried only when the channel has exactly one filter.
        if (filters.size() != 1) return List.of();
        List<GeneralFilterEntry> entries = LnetFilterText.inlineable(filters.get(0), registries);
        for (GeneralFilterEntry entry : entries) {
            ChannelType kind = LnetEntryText.kindOf(entry, FilterTargetType.ITEMS);
            // An entry is folded only if its kind is carried at max batch, because reading an
            // inline entry turns the kind on without setting a batch, which leaves the draft's
            // default of 0.
            if (!kind.in(state.types()) || state.batches().get(kind.ordinal()) != 0) return List.of();
        }
        return entries;
    }

    private static List<String> settings(ClipboardSnapshot.ChannelState state) {
        List<String> out = new ArrayList<>();
        if (state.tickDelay() != 20) {
            // For example, a delay of 1 is written as "every 1 tick", and the parser's "ticks?"
            // accepts either form.
            out.add("every " + state.tickDelay() + (state.tickDelay() == 1 ? " tick" : " ticks"));
        }
        if (state.priority() != 0) out.add("priority " + state.priority());
        switch (state.distributionMode()) {
            case NEAREST_FIRST -> out.add("nearest first");
            case FARTHEST_FIRST -> out.add("farthest first");
            case ROUND_ROBIN -> out.add("equal distribution");
            case PRIORITY_ROBIN -> out.add("priority robin");
            default -> {
            }
        }
        if (state.redstoneMode() != RedstoneMode.IGNORED) {
            // HIGH becomes "when redstone high", matching the phrase the parser expects.
            out.add("when redstone " + state.redstoneMode().name().toLowerCase(Locale.ROOT));
        }
        if (state.resourceRoundRobin()) out.add("rotate resources");
        if (state.filterMode() == FilterMode.MATCH_ALL) out.add("match all filters");
        if (state.recipeSets() > 0) {
            out.add(state.recipeSets() + (state.recipeSets() == 1 ? " recipe set" : " recipe sets"));
        }
        // "off" is written last; the parser accepts phrases in any order.
        if (!state.enabled()) out.add("off");
        return out;
    }

    private static String side(Optional<IoSide> direction) {
        // An absent direction is written as "all sides".
        IoSide side = direction.orElse(IoSide.ALL);
        if (side == IoSide.ALL) return "all sides";
        // Only sides with a direction are written as "side <key>", which is exactly the set that
        // sideOf accepts; ALL and NONE use their own phrases.
        return side == IoSide.NONE ? "no side" : "side " + side.key();
    }

    private static IoSide sideOf(String word) throws IOException {
        for (IoSide side : IoSide.values()) {
            // Sides without a direction are skipped, so "side" followed by the key of ALL or NONE
            // fails here.
            if (side.direction() != null && side.key().equals(word)) return side;
        }
        throw new IOException("unknown side '" + word + "'");
    }

    private static String amount(ChannelType type, int batch) {
        if (batch == 0) return "max";
        // A fluid batch of 250 is written as "250mb", and an item batch of 64 as "64".
        return batch + (type == ChannelType.FLUID || type == ChannelType.CHEMICAL ? "mb" : "");
    }

    private static final int LINE_WIDTH = 100;
}
