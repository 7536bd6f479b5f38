/*
 * Reads and writes the line-based lnet 2 text for a whole network of nodes. read skips blank and #
 * lines and requires the header first. It then feeds each remaining line to a per-instance state
 * machine that holds the current node draft and channel draft. A bracketed label line, or the end
 * of the text, closes the pending node: its channels, filter stacks and upgrades are packed into a
 * ClipboardSnapshot and encoded to a tag. Entries from mods that cannot be resolved are collected
 * as line-numbered skip messages instead of failing the read. write goes the other way, decoding
 * each node's tag and emitting only channels that are not untouched.
 */
package me.nordevan.logisticsnetworks.client.lnet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.nordevan.logisticsnetworks.component.ClipboardSnapshot;
import me.nordevan.logisticsnetworks.component.ComponentCodecs;
import me.nordevan.logisticsnetworks.component.FilterSettings;
import me.nordevan.logisticsnetworks.component.StackSnapshot;
import me.nordevan.logisticsnetworks.data.ChannelMode;
import me.nordevan.logisticsnetworks.data.DistributionMode;
import me.nordevan.logisticsnetworks.data.FilterMode;
import me.nordevan.logisticsnetworks.data.IoSide;
import me.nordevan.logisticsnetworks.data.NodeClipboardConfig;
import me.nordevan.logisticsnetworks.data.RedstoneMode;
import me.nordevan.logisticsnetworks.entity.LogisticsNodeEntity;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The {@code lnet 2} reader and writer: one readable block per node plus the {@code network:} line.
 */
final class LnetDocument {

    /**
     * read compares the trimmed line for exact equality, while isLnetFile only checks the "lnet "
     * prefix, so a file headed "lnet 1" passes isLnetFile but fails read.
     */
    static final String HEADER = "lnet 2";
    /**
     * Upper bound on the nesting reported by LnetEntryText.depth, checked on each line before that
     * line is parsed.
     */
    private static final int MAX_DEPTH = 256;

    /** {@code Channel 1 "Name":} or {@code Channel 1:}, with an optional inline clause list after the colon. */
    private static final Pattern CHANNEL = Pattern.compile(
            "[Cc]hannel\\s+(\\d+)\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\")?\\s*:(.*)");

    private final HolderLookup.Provider registries;
    /**
     * Finished nodes in file order; each is added when its node closes in finishNode.
     */
    private final List<LnetNetworkFile.NodeEntry> nodes = new ArrayList<>();
    /**
     * Line-numbered messages for entries dropped because their mod is missing; returned with the
     * file rather than thrown.
     */
    private final List<String> skipped = new ArrayList<>();
    /**
     * Every label seen so far in the document, trimmed, so a duplicate anywhere in the file is
     * rejected.
     */
    private final Set<String> labels = new HashSet<>();
    /**
     * Stays empty until a network: line is read; finish rejects a blank value.
     */
    private String network = "";

    /**
     * One-based line of the line being read, including blank and comment lines in the count; used
     * by skip and copied onto each channel draft.
     */
    private int lineNumber;
    /** Current node and channel being filled in. */
    @Nullable private NodeDraft node;
    @Nullable private LnetChannelText.ChannelDraft channel;

    /** One node being parsed, before its channels are turned into a snapshot. */
    private static final class NodeDraft {
        final String label;
        final List<ItemStack> upgrades = new ArrayList<>();
        /**
         * Indexed by channel number minus one; a null slot means the channel was never listed, and
         * finishNode then gives it the default state.
         */
        final LnetChannelText.ChannelDraft[] channels = new LnetChannelText.ChannelDraft[LogisticsNodeEntity.CHANNELS];
        /**
         * Set by a bare hidden line and stored inverted as the entry's visible flag.
         */
        boolean hidden;

        NodeDraft(String label) {
            this.label = label;
        }
    }

    private LnetDocument(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    /**
     * Whether {@code text} is an {@code .lnet} file - the first line that is neither blank nor a comment
     * decides.
     */
    static boolean isLnetFile(String text) {
        for (String line : text.split("\\R")) {
            String trimmed = line.strip();
            if (trimmed.isEmpty() || trimmed.startsWith("#")) continue;
            // Only the first meaningful line decides; everything after it is ignored.
            return trimmed.startsWith("lnet ");
        }
        // Text that is empty or holds only blanks and comments is not an lnet file.
        return false;
    }

    static LnetNetworkFile read(String text, HolderLookup.Provider registries) throws IOException {
        var document = new LnetDocument(registries);
        // The limit of -1 keeps trailing empty pieces, so index plus one always matches the file's
        // own line numbering.
        String[] lines = text.split("\\R", -1);
        boolean header = false;
        for (int i = 0; i < lines.length; i++) {
            String trimmed = lines[i].strip();
            if (trimmed.isEmpty() || trimmed.startsWith("#")) continue;
            document.lineNumber = i + 1;
            if (!header) {
                if (!trimmed.equals(HEADER)) {
                    throw new IOException("Line " + (i + 1) + ": expected '" + HEADER + "'");
                }
                header = true;
                continue;
            }
            // A new label line closes the previous node.
            if (trimmed.startsWith("[")) document.finishNode();
            try {
                // Checked before parsing, so a bracket-bomb is rejected without recursing.
                if (LnetEntryText.depth(trimmed) > MAX_DEPTH) {
                    throw new IOException("nesting deeper than " + MAX_DEPTH);
                }
                document.readLine(trimmed);
            } catch (IOException error) {
                // Any parse error is reported with the one-based line that caused it.
                throw new IOException("Line " + (i + 1) + ": " + error.getMessage(), error);
            }
        }
        // The last node has no following label line, so finish closes it.
        return document.finish();
    }

    private LnetNetworkFile finish() throws IOException {
        finishNode();
        if (network.isBlank()) throw new IOException("Missing 'network:' line");
        if (nodes.isEmpty()) throw new IOException("No [Label] nodes");
        // Unmodifiable copies, so the returned file no longer shares this reader's lists.
        return new LnetNetworkFile(network, List.copyOf(nodes), List.copyOf(skipped));
    }

    private void readLine(String line) throws IOException {
        if (line.startsWith("network:")) {
            // finishNode writes the network name into every node snapshot when the node closes, so
            // the name must be known before the first node.
            if (node != null) throw new IOException("'network:' must come before the first node");
            // A second network: line before any node simply replaces the first.
            network = line.substring("network:".length()).trim();
            return;
        }
        if (line.startsWith("[")) {
            startNode(line);
            return;
        }
        if (node == null) {
            throw new IOException("expected 'network:' or a [Label] line, got '" + line + "'");
        }
        if (line.equals("hidden")) {
            node.hidden = true;
        } else if (line.startsWith("upgrades:")) {
            readUpgrades(line.substring("upgrades:".length()).trim());
        } else {
            readChannelLine(line);
        }
    }

    private void readChannelLine(String line) throws IOException {
        Matcher header = CHANNEL.matcher(line);
        // A Channel header is tested first, so it is accepted even when no channel is open yet.
        if (header.matches()) {
            startChannel(header);
            return;
        }
        if (channel == null) throw new IOException("expected a Channel line, got '" + line + "'");
        if (line.startsWith("recipe:")) {
            readRecipe(line.substring("recipe:".length()).trim());
            return;
        }
        // Any other line ends a recipe: the next card is a new recipe, not a continuation.
        channel.recipeTarget = -1;
        if (line.startsWith("raw filter:")) {
            readRawFilter(line.substring("raw filter:".length()).trim());
        } else if (line.matches("(allow|block)\\b.*")) {
            readFilterLine(line);
        } else {
            channel.readClauses(line, registries, this::skip);
        }
    }

    private void readFilterLine(String line) throws IOException {
        LnetFilterText.FilterDraft filter = LnetFilterText.readFilter(line, channel.mode, registries, this::skip);
        channel.addFilter(filter);
        // A filter that has entries becomes the recipe target, so the recipe: lines right under it
        // attach to it by its index, the last position in the list.
        if (filter.entries != null) channel.recipeTarget = channel.filters.size() - 1;
    }

    private void startNode(String line) throws IOException {
        // lastIndexOf lets a label contain ']'; for example "[a]b]" gives the label "a]b". A line
        // with no ']' yields -1 and is rejected, and "[]" reaches the empty-label check.
        int end = line.lastIndexOf(']');
        if (end < 1) throw new IOException("node label needs a closing ']'");
        if (!line.substring(end + 1).isBlank()) throw new IOException("unexpected text after ']'");
        String label = line.substring(1, end).trim();
        if (label.isEmpty()) throw new IOException("empty node label");
        // Set.add returns false when the label is already present.
        if (!labels.add(label)) throw new IOException("duplicate node label '" + label + "'");
        node = new NodeDraft(label);
    }

    private void startChannel(Matcher header) throws IOException {
        int number = LnetEntryText.number(header.group(1));
        if (number < 1 || number > LogisticsNodeEntity.CHANNELS) throw new IOException("channel number must be 1-9");
        // Each channel may be declared only once per node, so its later lines cannot be split
        // across two headers.
        if (node.channels[number - 1] != null) throw new IOException("channel " + number + " listed twice");
        // Undoes backslash escapes in the quoted name; for example A \"B\" becomes A "B" and \\
        // becomes a single backslash.
        String name = header.group(2) == null ? "" : header.group(2).replaceAll("\\\\(.)", "$1");
        channel = new LnetChannelText.ChannelDraft(number - 1, name);
        // Kept because the channel's state is built later in finishNode, when lineNumber already
        // points elsewhere.
        channel.line = lineNumber;
        node.channels[number - 1] = channel;
        String rest = header.group(3).trim();
        // Clauses written after the colon on the header line are read the same way as clause lines
        // below it.
        if (!rest.isEmpty()) channel.readClauses(rest, registries, this::skip);
    }

    private void readUpgrades(String body) throws IOException {
        for (String text : LnetEntryText.split(body, ",")) {
            try {
                addUpgrade(LnetEntryText.readItem(text, registries));
            } catch (LnetEntryText.MissingMod skipped) {
                skip(skipped.getMessage());
            }
        }
        // Counted after the whole list is read, so skipped upgrades do not count toward the slot
        // limit.
        if (node.upgrades.size() > LogisticsNodeEntity.UPGRADE_SLOTS) throw new IOException("more than 6 upgrades");
    }

    private void addUpgrade(ItemStack upgrade) throws IOException {
        for (ItemStack present : node.upgrades) {
            // Duplicates are judged by item alone, so two stacks of the same item with different
            // data are still rejected.
            if (present.getItem() == upgrade.getItem()) {
                throw new IOException("upgrade '" + BuiltInRegistries.ITEM.getKey(upgrade.getItem())
                        + "' listed twice");
            }
        }
        node.upgrades.add(upgrade);
    }

    private void readRecipe(String body) throws IOException {
        // A negative target means no filter line with entries came just before this recipe line.
        if (channel.recipeTarget < 0) {
            // A recipe with no plain filter above it gets a standalone general filter to scan against.
            channel.addFilter(LnetFilterText.FilterDraft.general(FilterSettings.DEFAULT));
            channel.recipeTarget = channel.filters.size() - 1;
        }
        // Each recipe line adds one card to the same target filter until some other line resets
        // the target.
        channel.filters.get(channel.recipeTarget).addCard(body, registries, this::skip);
    }

    private void readRawFilter(String body) throws IOException {
        try {
            channel.addFilter(LnetFilterText.readRaw(body, registries));
        } catch (LnetEntryText.MissingMod skippedMod) {
            skip(skippedMod.getMessage());
            channel.dropFilter();
        }
    }

    private void skip(String message) {
        skipped.add("Line " + lineNumber + ": " + message);
    }

    private ClipboardSnapshot.ChannelState stateOf(LnetChannelText.ChannelDraft draft) throws IOException {
        try {
            // Uses node.label, so this must run while the node being closed is still current.
            return draft.state(node.label);
        } catch (IOException error) {
            // Prefixes the line of the channel header, because by the time the channel is built
            // the reader has moved on to the next label or the end of the file.
            throw new IOException("Line " + draft.line + ": " + error.getMessage(), error);
        }
    }

    private void finishNode() throws IOException {
        if (node == null) return;

        var channels = new ArrayList<ClipboardSnapshot.ChannelState>();
        var filters = new ArrayList<ClipboardSnapshot.FilterSlot>();
        for (int i = 0; i < LogisticsNodeEntity.CHANNELS; i++) {
            LnetChannelText.ChannelDraft draft = node.channels[i];
            // An unlisted channel gets the default state and contributes no filter slots.
            if (draft == null) {
                channels.add(ClipboardSnapshot.ChannelState.DEFAULT);
                continue;
            }
            channels.add(stateOf(draft));
            List<ItemStack> stacks = draft.filterStacks();
            // Filter slot numbers are the positions in the draft's stack list, paired with the
            // channel index i.
            for (int slot = 0; slot < stacks.size(); slot++) {
                filters.add(new ClipboardSnapshot.FilterSlot(
                        i, slot, StackSnapshot.of(stacks.get(slot))));
            }
        }

        var upgrades = new ArrayList<ClipboardSnapshot.ItemSlot>();
        // Upgrades take slots 0, 1, 2 and so on in the order they were listed.
        for (int slot = 0; slot < node.upgrades.size(); slot++) {
            upgrades.add(new ClipboardSnapshot.ItemSlot(
                    slot, StackSnapshot.of(node.upgrades.get(slot))));
        }

        var snapshot = new ClipboardSnapshot(channels, filters,
                upgrades, Optional.empty(), Optional.of(network), !node.hidden, node.label);
        // writeNode later parses this tag back with the same codec when the file is written.
        CompoundTag tag = (CompoundTag) ComponentCodecs.encode(NodeClipboardConfig.CODEC, registries, snapshot);
        nodes.add(new LnetNetworkFile.NodeEntry(node.label, !node.hidden, tag));
        // Clearing both drafts means any line before the next label, other than network:, is
        // rejected by readLine.
        node = null;
        channel = null;
    }

    /** Renders the catalogue as the {@code .lnet} text. */
    static String write(String networkName, List<LnetNetworkFile.NodeEntry> entries,
            HolderLookup.Provider registries) throws IOException {
        var lines = new ArrayList<String>();
        lines.add(HEADER);
        // Flattened onto a single line.
        lines.add("network: " + LnetEntryText.oneLine(networkName));
        for (var entry : entries) {
            // Remembers where this node's lines begin, so only those lines are checked for breaks.
            int start = lines.size();
            writeNode(lines, entry, registries);
            // A line break left inside the node's text would split a line of the file.
            if (lines.subList(start, lines.size()).stream().anyMatch(line -> line.contains("\n") || line.contains("\r"))) {
                throw new IOException("Node '" + entry.label()
                        + "' holds text with a line break, which .lnet cannot store");
            }
        }
        // Lines are joined with "\n" and the text always ends with a newline.
        return String.join("\n", lines) + "\n";
    }

    private static void writeNode(List<String> lines, LnetNetworkFile.NodeEntry entry,
            HolderLookup.Provider registries) throws IOException {
        // A tag the codec cannot parse becomes an IOException naming the node.
        var snapshot = NodeClipboardConfig.CODEC.parse(
                registries.createSerializationContext(NbtOps.INSTANCE), entry.clipboardTag())
                .getOrThrow(error -> new IOException("Bad clipboard for '" + entry.label() + "': " + error));

        // A blank line separates nodes; the reader skips it.
        lines.add("");
        lines.add("[" + LnetEntryText.oneLine(entry.label()) + "]");
        if (!entry.visible()) lines.add("hidden");

        // Upgrades are written in slot order, and reading assigns slots from that order, so gaps
        // are not kept: slots 0 and 2 come back as 0 and 1.
        List<String> upgrades = snapshot.upgrades().stream()
                .sorted(Comparator.comparingInt(ClipboardSnapshot.ItemSlot::slot))
                .map(upgrade -> LnetEntryText.writeItem(upgrade.stack().toStack(), registries))
                .toList();
        if (!upgrades.isEmpty()) lines.add("upgrades: " + String.join(", ", upgrades));

        for (int i = 0; i < snapshot.channels().size(); i++) {
            // Effectively final copy of i for use in the lambda below.
            int index = i;
            ClipboardSnapshot.ChannelState state = snapshot.channels().get(i);
            // This channel's filter stacks, ordered by slot.
            List<ItemStack> filters = snapshot.filters().stream()
                    .filter(filter -> filter.channel() == index)
                    .sorted(Comparator.comparingInt(ClipboardSnapshot.FilterSlot::slot))
                    .map(filter -> filter.stack().toStack())
                    .toList();
            // A channel with no filters and untouched settings is left out of the file.
            if (filters.isEmpty() && untouched(state)) continue;
            LnetChannelText.write(lines, i, state, filters, registries);
        }
    }

    /** Whether a channel still has the untouched settings below, so needs no Channel line. */
    private static boolean untouched(ClipboardSnapshot.ChannelState s) {
        // A missing direction counts as ALL, so only an explicit UP direction matches the
        // untouched settings.
        return !s.enabled() && s.mode() == ChannelMode.IMPORT && s.name().isBlank()
                && s.direction().orElse(IoSide.ALL) == IoSide.UP && s.tickDelay() == 20
                && s.priority() == 0 && s.redstoneMode() == RedstoneMode.IGNORED
                && s.distributionMode() == DistributionMode.PRIORITY
                && s.filterMode() == FilterMode.MATCH_ANY
                && !s.resourceRoundRobin() && s.recipeSets() == 0;
    }
}
