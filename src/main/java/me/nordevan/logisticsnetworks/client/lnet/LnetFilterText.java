/*
 * Converts filter item stacks to one-line text and back. On the read side, readFilter splits an
 * `allow`/`block` header into FilterSettings and hands off by kind. A general kind builds a
 * FilterDraft whose entries and recipe cards are added one at a time; mod and name kinds write
 * their component straight onto the stack. On the write side, write picks a kind's syntax only
 * when onlyHas shows the stack carries nothing else, and otherwise falls back to a `raw filter:`
 * line. survives and joinable write each entry and the joined line, then read them back, so text
 * that would not parse the same way is swapped for the raw form. inlineable reuses the same checks
 * to decide whether a default-settings general filter fits on one line.
 */
package me.nordevan.logisticsnetworks.client.lnet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import me.nordevan.logisticsnetworks.component.FilterComponentData;
import me.nordevan.logisticsnetworks.component.FilterSettings;
import me.nordevan.logisticsnetworks.component.FilterSettingsData;
import me.nordevan.logisticsnetworks.component.GeneralFilterConfig;
import me.nordevan.logisticsnetworks.component.GeneralFilterEntry;
import me.nordevan.logisticsnetworks.component.LogisticsDataComponents;
import me.nordevan.logisticsnetworks.component.ModFilterConfig;
import me.nordevan.logisticsnetworks.component.NameFilterConfig;
import me.nordevan.logisticsnetworks.component.RecipeCardData;
import me.nordevan.logisticsnetworks.data.ChannelMode;
import me.nordevan.logisticsnetworks.data.ChannelType;
import me.nordevan.logisticsnetworks.filter.FilterItemData;
import me.nordevan.logisticsnetworks.filter.FilterTargetType;
import me.nordevan.logisticsnetworks.filter.ModFilterData;
import me.nordevan.logisticsnetworks.filter.NameFilterData;
import me.nordevan.logisticsnetworks.filter.NameMatchScope;
import me.nordevan.logisticsnetworks.registration.Registration;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/// Filter and filter-card text. [LnetFilterText] owns filter kinds, settings, names, mods,
/// and raw fallback; [LnetRecipeText] owns recipe-card syntax.
final class LnetFilterText {

    /**
     * The values must equal the kind strings in readFilter's switch, since write emits them as the
     * header. For example, BOTH writes `allow names or tooltips:`, which readFilter maps back to
     * NameMatchScope.BOTH.
     */
    private static final Map<NameMatchScope, String> SCOPE_WORDS = Map.of(
            NameMatchScope.NAME, "names",
            NameMatchScope.TOOLTIP, "tooltips",
            NameMatchScope.BOTH, "names or tooltips");

    /// A filter being assembled. [addEntry] and [addCard] check its capacity as they run.
    static final class FilterDraft {
        /**
         * For a general draft this is a SMALL_FILTER with its settings already set; entries are
         * attached to it only in build.
         */
        final ItemStack stack;
        /**
         * Null for mod, name and raw drafts, which already hold their data on the stack. addEntry,
         * addCard and checkSize dereference it without a check, so they are only called on drafts
         * made by general.
         */
        final @Nullable List<GeneralFilterEntry> entries;
        final FilterSettings settings;
        /**
         * Set when a recipe line is dropped because it names a missing mod.
         */
        boolean droppedCard;
        /**
         * Channel kinds that lost at least one entry to a missing mod.
         */
        final EnumSet<ChannelType> skippedKinds = EnumSet.noneOf(ChannelType.class);

        private FilterDraft(ItemStack stack, @Nullable List<GeneralFilterEntry> entries, FilterSettings settings) {
            this.stack = stack;
            this.entries = entries;
            this.settings = settings;
        }

        static FilterDraft general(FilterSettings settings) {
            ItemStack stack = new ItemStack(Registration.SMALL_FILTER.get());
            FilterSettingsData.set(stack, settings);
            return new FilterDraft(stack, new ArrayList<>(), settings);
        }

        /// Adds one entry. An entry from a missing mod is skipped and reported to `skip`;
        /// a broken line throws.
        void addEntry(String text, @Nullable ChannelMode mode, HolderLookup.Provider registries, Consumer<String> skip) throws IOException {
            try {
                // The current list size is the new entry's slot, so slots run 0, 1, 2 in the order
                // lines are added; the third entry gets slot 2.
                entries.add(LnetEntryText.readEntry(text, entries.size(), mode, settings.target(), registries));
            } catch (LnetEntryText.MissingMod e) {
                skip.accept(e.getMessage());
                skippedKinds.add(e.kind);
            }
            // Runs after every call, skipped or not. The entry that overflows is already in the
            // list when the exception is thrown.
            checkSize();
        }

        /// Adds one recipe line as a card.
        void addCard(String text, HolderLookup.Provider registries, Consumer<String> skip) throws IOException {
            try {
                entries.add(LnetRecipeText.cardEntry(LnetRecipeText.readCard(text, registries), entries.size()));
            } catch (LnetEntryText.MissingMod e) {
                skip.accept("recipe dropped, " + e.getMessage());
                droppedCard = true;
                // A dropped card's channels are unknown, so every kind counts as skipped.
                skippedKinds.addAll(EnumSet.allOf(ChannelType.class));
            }
            checkSize();
        }

        boolean hasCard() {
            return entries != null && entries.stream().anyMatch(LnetRecipeText::isCard);
        }

        /**
         * An empty list leaves the stack without a FILTER_ENTRIES component, and a draft with null
         * entries returns its stack unchanged.
         */
        ItemStack build() {
            if (entries != null && !entries.isEmpty()) {
                stack.set(LogisticsDataComponents.FILTER_ENTRIES.get(), new GeneralFilterConfig(entries));
            }
            return stack;
        }

        /**
         * Capacity is read from the stack itself. With a capacity of 9, the tenth add makes the
         * size 10 and throws `more than 9 entries in one filter`.
         */
        private void checkSize() throws IOException {
            int capacity = FilterItemData.getCapacity(stack);
            if (entries.size() > capacity) {
                throw new IOException("more than " + capacity + " entries in one filter");
            }
        }
    }

    private LnetFilterText() {}

    /// Reads one `allow` / `block` line. A missing mod degrades, reported to `skip`;
    /// anything else throws `IOException`.
    static FilterDraft readFilter(String line, @Nullable ChannelMode mode, HolderLookup.Provider registries, Consumer<String> skip) throws IOException {
        // The header is everything before the first colon and the body everything after it, so
        // item ids in the body may contain colons. For example, `block fluid: water, lava` gives
        // the words [block, fluid] and the body `water, lava`.
        int colon = line.indexOf(':');
        if (colon < 0) {
            throw new IOException("filter line needs ':'");
        }
        List<String> words = new ArrayList<>(List.of(line.substring(0, colon).trim().split("\\s+")));
        String body = line.substring(colon + 1).trim();

        // Splitting an empty header yields one empty word, so remove(0) never fails; that empty
        // word then fails the allow/block check.
        String first = words.remove(0);
        if (!first.equals("allow") && !first.equals("block")) {
            throw new IOException("filter line must start with 'allow' or 'block'");
        }
        boolean blacklist = first.equals("block");

        FilterTargetType target = FilterTargetType.ITEMS;
        if (!words.isEmpty() && (words.get(0).equals("fluid") || words.get(0).equals("chemical"))) {
            target = words.remove(0).equals("fluid") ? FilterTargetType.FLUIDS : FilterTargetType.CHEMICALS;
        }
        FilterSettings settings = new FilterSettings(target, blacklist);
        // The remaining words are rejoined with single spaces, so `names   or tooltips` still
        // matches the `names or tooltips` case.
        String kind = String.join(" ", words);

        return switch (kind) {
            case "" -> generalDraft(settings, body, mode, registries, skip);
            case "mods" -> modFilter(settings, body);
            case "names" -> nameFilter(settings, body, NameMatchScope.NAME);
            case "tooltips" -> nameFilter(settings, body, NameMatchScope.TOOLTIP);
            case "names or tooltips" -> nameFilter(settings, body, NameMatchScope.BOTH);
            default -> throw new IOException("unknown filter kind '" + kind + "'");
        };
    }

    /// Rebuilds a filter from a raw fallback line.
    static FilterDraft readRaw(String body, HolderLookup.Provider registries) throws IOException {
        // The settings come from the decoded stack. Entries stay null, so build returns this stack
        // as read.
        ItemStack stack = LnetEntryText.readItem(body, registries);
        return new FilterDraft(stack, null, FilterSettingsData.get(stack));
    }

    private static FilterDraft generalDraft(FilterSettings settings, String body, @Nullable ChannelMode mode, HolderLookup.Provider registries, Consumer<String> skip) throws IOException {
        FilterDraft draft = FilterDraft.general(settings);
        if (body.isEmpty()) {
            return draft; // an empty body gives a filter with no entries
        }
        // The body is split with LnetEntryText.split, the same splitter joinable uses on the write
        // side, so each piece is exactly what was written as one entry.
        for (String text : LnetEntryText.split(body, ",")) {
            draft.addEntry(text, mode, registries, skip);
        }
        return draft;
    }

    /**
     * If any piece fails normalisation, the whole line is rejected. An empty body makes a mod
     * filter with no MOD_FILTER component, which is what write emits as a bare `mods:` line.
     */
    private static FilterDraft modFilter(FilterSettings settings, String body) throws IOException {
        List<String> namespaces = new ArrayList<>();
        if (!body.isEmpty()) {
            for (String namespace : body.split(",")) {
                String clean = ModFilterData.normalizeModId(namespace);
                if (clean == null) {
                    throw new IOException("bad mod id '" + namespace.trim() + "'");
                }
                namespaces.add(clean);
            }
        }
        ItemStack stack = new ItemStack(Registration.MOD_FILTER.get());
        FilterSettingsData.set(stack, settings);
        if (!namespaces.isEmpty()) {
            stack.set(LogisticsDataComponents.MOD_FILTER.get(), new ModFilterConfig(namespaces));
        }
        return new FilterDraft(stack, null, settings);
    }

    private static FilterDraft nameFilter(FilterSettings settings, String body, NameMatchScope scope) {
        ItemStack stack = new ItemStack(Registration.NAME_FILTER.get());
        FilterSettingsData.set(stack, settings);
        // The component is left off only when it would equal the default that write supplies
        // through getOrDefault (an empty expression with scope NAME), so both forms write the same
        // text.
        if (!body.isEmpty() || scope != NameMatchScope.NAME) {
            stack.set(LogisticsDataComponents.NAME_FILTER.get(), new NameFilterConfig(body, scope));
        }
        return new FilterDraft(stack, null, settings);
    }

    // ==================== Filter items to text ====================

    /// One saved filter. A kind that does not fit its syntax falls back to one raw line,
    /// so a filter read back is never worse than the one exported.
    static List<String> write(ItemStack filter, ChannelMode mode, HolderLookup.Provider registries) {
        // Migration runs first so the component checks below see the stack in its current form.
        // The head is, for example, `block fluid` or `allow`.
        FilterComponentData.migrate(filter, registries);
        FilterSettings settings = FilterSettingsData.get(filter);
        String head = (settings.blacklist() ? "block" : "allow") + targetWord(settings.target());

        if (isGeneral(filter)) {
            return writeGeneral(filter, head, settings, mode, registries);
        }
        if (ModFilterData.isModFilter(filter) && onlyHas(filter, LogisticsDataComponents.MOD_FILTER.get())) {
            String mods = String.join(", ", ModFilterData.getModFilters(filter));
            return List.of(withBody(head + " mods:", mods));
        }
        if (NameFilterData.isNameFilter(filter) && onlyHas(filter, LogisticsDataComponents.NAME_FILTER.get())) {
            NameFilterConfig config = filter.getOrDefault(LogisticsDataComponents.NAME_FILTER.get(),
                    new NameFilterConfig("", NameMatchScope.NAME));
            // The expression goes through oneLine so that it fits on the single output line.
            String expression = LnetEntryText.oneLine(config.expression());
            return List.of(withBody(head + " " + SCOPE_WORDS.get(config.scope()) + ":", expression));
        }
        // Reached by any stack that no kind matched, including a kind stack carrying extra or
        // removed components.
        return List.of("raw filter: " + LnetEntryText.writeItem(filter, registries));
    }

    /**
     * Recipe cards become separate `recipe:` lines; other non-blank entries join the head line.
     * Blank entries and cards with no ingredients are not written. The head line is inserted at
     * index 0 after the loop so that it comes before the recipe lines, which keep their slot
     * order.
     */
    private static List<String> writeGeneral(ItemStack filter, String head, FilterSettings settings, ChannelMode mode, HolderLookup.Provider registries) {
        // Every entry must read back on its own; the joined line is checked separately,
        // because the comma joining entries may not read back even when each entry does.
        if (!entries(filter).stream().allMatch(entry -> survives(entry, settings.target(), mode, registries))) {
            return List.of("raw filter: " + LnetEntryText.writeItem(filter, registries));
        }
        List<String> lines = new ArrayList<>();
        List<String> plain = new ArrayList<>();
        for (GeneralFilterEntry entry : entries(filter)) {
            if (LnetRecipeText.isCard(entry)) {
                RecipeCardData card = RecipeCardData.of(entry.item().toStack());
                if (!card.ingredients().isEmpty()) {
                    lines.add("recipe: " + LnetRecipeText.writeCard(card, registries));
                }
            } else if (!LnetEntryText.isBlank(entry)) {
                plain.add(LnetEntryText.writeEntry(entry, settings.target(), mode, registries));
            }
        }
        if (!joinable(plain)) {
            return List.of("raw filter: " + LnetEntryText.writeItem(filter, registries));
        }
        lines.add(0, withBody(head + ":", String.join(", ", plain)));
        return lines;
    }

    /**
     * Re-splits the joined line and compares the piece count. If one of two parts holds a comma
     * that the splitter treats as a separator, re-splitting gives three pieces and the result is
     * false. An empty list is joinable.
     */
    private static boolean joinable(List<String> parts) {
        return parts.isEmpty() || LnetEntryText.split(String.join(", ", parts), ",").size() == parts.size();
    }

    /// Whether an entry reads back as written, checked as one line of its own.
    private static boolean survives(GeneralFilterEntry entry, FilterTargetType target, ChannelMode mode, HolderLookup.Provider registries) {
        try {
            if (LnetRecipeText.isCard(entry)) {
                RecipeCardData card = RecipeCardData.of(entry.item().toStack());
                if (!card.ingredients().isEmpty()) {
                    LnetRecipeText.readCard(LnetRecipeText.writeCard(card, registries), registries);
                }
            } else if (!LnetEntryText.isBlank(entry)) {
                String text = LnetEntryText.writeEntry(entry, target, mode, registries);
                LnetEntryText.readEntry(text, 0, mode, target, registries);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /**
     * For example, ("allow mods:", "") gives `allow mods:`, and ("allow:", "stone") gives `allow:
     * stone`.
     */
    private static String withBody(String head, String body) {
        return body.isEmpty() ? head : head + " " + body;
    }

    // ==================== Candidates ====================

    /// The entries a one-line filter could hold wherever it is used. A recipe card needs
    /// its own `recipe:` line, so a filter holding one is never inlined.
    static List<GeneralFilterEntry> inlineable(ItemStack filter, HolderLookup.Provider registries) {
        // Only a general filter with default settings qualifies. A single entry with counts,
        // slots, a side, NBT, no target, or a card makes the whole result empty. The checks use
        // the fixed ITEMS target and EXPORT mode, and on success the non-blank entries are
        // returned as stored.
        FilterComponentData.migrate(filter, registries);
        if (isGeneral(filter) && FilterSettingsData.get(filter).isDefault()) {
            List<GeneralFilterEntry> entries = entries(filter).stream().filter(entry -> !LnetEntryText.isBlank(entry)).toList();
            boolean simple = entries.stream().allMatch(entry ->
                    LnetEntryText.hasTarget(entry) && !LnetRecipeText.isCard(entry)
                            && entry.counts().stock() == 0 && entry.counts().amount() == 0
                            && entry.slotMapping().slots().isEmpty() && entry.side() == null
                            && entry.nbt().equals(GeneralFilterEntry.NbtConstraints.EMPTY));
            // Each entry is written as its own line and read back, and the joined line is
            // checked too (see [LnetFilterText#survives]).
            boolean readable = entries.stream().allMatch(entry -> survives(entry, FilterTargetType.ITEMS, ChannelMode.EXPORT, registries));
            List<String> texts = entries.stream().map(entry ->
                    LnetEntryText.writeEntry(entry, FilterTargetType.ITEMS, ChannelMode.EXPORT, registries)).toList();
            return simple && readable && joinable(texts) ? entries : List.of();
        }
        return List.of();
    }

    // ==================== Filter kind ====================

    private static boolean isGeneral(ItemStack stack) {
        // A filter item counts as general when its patch holds nothing beyond FILTER_ENTRIES and
        // the settings.
        return FilterItemData.isFilterItem(stack) && onlyHas(stack, LogisticsDataComponents.FILTER_ENTRIES.get());
    }

    /// Whether a filter stack carries only its settings and the component of its own kind.
    /// A removed component also counts as something else.
    private static boolean onlyHas(ItemStack stack, DataComponentType<?> extra) {
        // Each change in the patch must set a known component. A removal has an empty Optional and
        // fails at once, and a stack with no patch passes. For example, a mod filter that also has
        // a custom name fails and is written raw.
        Set<DataComponentType<?>> known = new HashSet<>(List.of(extra, LogisticsDataComponents.FILTER_SETTINGS.get()));
        for (Map.Entry<DataComponentType<?>, Optional<?>> change : stack.getComponentsPatch().entrySet()) {
            if (!change.getValue().isEmpty() && known.contains(change.getKey())) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Entries are sorted by slot, so written text follows slot order whatever order they are
     * stored in. A missing component gives an empty list.
     */
    private static List<GeneralFilterEntry> entries(ItemStack stack) {
        GeneralFilterConfig config = stack.get(LogisticsDataComponents.FILTER_ENTRIES.get());
        return config == null ? List.of() : config.entries().stream()
                .sorted(Comparator.comparingInt(GeneralFilterEntry::slot)).toList();
    }

    /**
     * Each word carries its own leading space so it can be appended to `allow`/`block` directly.
     * ITEMS writes nothing, matching readFilter's default target.
     */
    private static String targetWord(FilterTargetType target) {
        return switch (target) {
            case ITEMS -> "";
            case FLUIDS -> " fluid";
            case CHEMICALS -> " chemical";
        };
    }
}
