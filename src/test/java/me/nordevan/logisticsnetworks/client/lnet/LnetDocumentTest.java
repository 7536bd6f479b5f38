/*
 * Tests the .lnet text form of a network. A network with two richly configured nodes is written to
 * text and read back unchanged, and malformed texts are rejected with messages that name the
 * problem and its line. Helpers build filter items, wrap a clipboard snapshot into a node entry by
 * encoding it to a compound tag, and decode such tags back into snapshots for comparison.
 */
package me.nordevan.logisticsnetworks.client.lnet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import me.nordevan.logisticsnetworks.component.ClipboardSnapshot;
import me.nordevan.logisticsnetworks.component.ComponentCodecs;
import me.nordevan.logisticsnetworks.component.FilterSettings;
import me.nordevan.logisticsnetworks.component.FilterSettingsData;
import me.nordevan.logisticsnetworks.component.GeneralFilterConfig;
import me.nordevan.logisticsnetworks.component.GeneralFilterEntry;
import me.nordevan.logisticsnetworks.component.LogisticsDataComponents;
import me.nordevan.logisticsnetworks.component.NbtCriterion;
import me.nordevan.logisticsnetworks.component.RecipeCardData;
import me.nordevan.logisticsnetworks.component.StackSnapshot;
import me.nordevan.logisticsnetworks.data.ChannelMode;
import me.nordevan.logisticsnetworks.data.ChannelType;
import me.nordevan.logisticsnetworks.data.DistributionMode;
import me.nordevan.logisticsnetworks.data.FilterMode;
import me.nordevan.logisticsnetworks.data.IoSide;
import me.nordevan.logisticsnetworks.data.NodeClipboardConfig;
import me.nordevan.logisticsnetworks.data.RedstoneMode;
import me.nordevan.logisticsnetworks.filter.FilterTargetType;
import me.nordevan.logisticsnetworks.filter.NbtPath;
import me.nordevan.logisticsnetworks.registration.Registration;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.NumericTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.ExampleHost;
import net.neoforged.neoforge.fluids.FluidStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LnetDocumentTest {
    private static final RegistryAccess REGISTRIES = RegistryAccess.EMPTY;

    @BeforeAll
    static void host() {
        ExampleHost.start();
    }

    /**
     * A small filter targeting items, acting as a whitelist or blacklist by the flag, with the
     * given entries stored in its entry component.
     */
    private static ItemStack filter(boolean blacklist, GeneralFilterEntry... entries) {
        ItemStack stack = new ItemStack(Registration.SMALL_FILTER.get());
        FilterSettingsData.set(stack, new FilterSettings(FilterTargetType.ITEMS, blacklist));
        stack.set(LogisticsDataComponents.FILTER_ENTRIES.get(), new GeneralFilterConfig(List.of(entries)));
        return stack;
    }

    private static LnetNetworkFile.NodeEntry node(String label, boolean visible, ClipboardSnapshot.ChannelState state,
                                                  List<ItemStack> filters) {
        List<ClipboardSnapshot.FilterSlot> slots = new ArrayList<>();
        // Every filter goes on channel 0 in order, so the i-th filter takes slot i.
        for (int i = 0; i < filters.size(); i++) slots.add(new ClipboardSnapshot.FilterSlot(0, i, StackSnapshot.of(filters.get(i))));
        // Nine default channel states, with only channel 0 replaced by the given state.
        List<ClipboardSnapshot.ChannelState> channels = new ArrayList<>(
                Collections.nCopies(9, ClipboardSnapshot.ChannelState.DEFAULT));
        channels.set(0, state);
        ClipboardSnapshot snapshot = new ClipboardSnapshot(channels, slots, List.of(), Optional.empty(),
                Optional.of("Base/Main"), visible, label);
        // The entry keeps the label and visibility beside the encoded tag; the cast relies on the
        // codec encoding a snapshot as a compound.
        return new LnetNetworkFile.NodeEntry(label, visible,
                (CompoundTag) ComponentCodecs.encode(NodeClipboardConfig.CODEC, REGISTRIES, snapshot));
    }

    private static ClipboardSnapshot snapshot(LnetNetworkFile.NodeEntry entry) {
        // getOrThrow makes a tag that no longer parses fail the test instead of yielding a partial
        // result.
        return NodeClipboardConfig.CODEC.parse(NbtOps.INSTANCE, entry.clipboardTag()).getOrThrow();
    }

    @Test
    void networkRoundTripsThroughText() throws IOException {
        ItemStack card = new ItemStack(Registration.RECIPE_CARD.get());
        // A recipe card with two ingredients, 3 iron ingots and 250 mB of water, and stone as its
        // output, so the file must carry both item and fluid ingredients nested inside a filter
        // entry.
        card.set(LogisticsDataComponents.RECIPE_CARD.get(), new RecipeCardData(List.of(
                RecipeCardData.Ingredient.ofItem(new ItemStack(Items.IRON_INGOT), 3),
                RecipeCardData.Ingredient.ofFluid(new FluidStack(Fluids.WATER, 250))),
                Optional.of(StackSnapshot.of(new ItemStack(Items.STONE))), true));
        GeneralFilterEntry tag = GeneralFilterEntry.empty(0);
        // Rebuilds empty entry 0 as a tag entry for minecraft:planks, keeping the empty entry's
        // counts, slot mapping and NBT constraints.
        tag = new GeneralFilterEntry(0, null, null, null, "minecraft:planks", tag.counts(), tag.slotMapping(), null,
                tag.nbt(), null, FilterTargetType.ITEMS, null);
        // Entry 1 matches the fluid minecraft:water by id, with every other part empty or null.
        GeneralFilterEntry water = new GeneralFilterEntry(1, null, "minecraft:water", null, null,
                GeneralFilterEntry.EntryCounts.NONE, GeneralFilterEntry.SlotMapping.EMPTY, null,
                GeneralFilterEntry.NbtConstraints.EMPTY, null, null, null);
        // Entry 2 matches a diamond sword whose damage is at least 3, so NBT rules have to survive
        // the text form.
        GeneralFilterEntry sword = GeneralFilterEntry.empty(2).withItem(StackSnapshot.of(new ItemStack(Items.DIAMOND_SWORD)))
                .withNbt(GeneralFilterEntry.NbtConstraints.EMPTY.withRules(List.of(new NbtCriterion(
                        NbtPath.parseLenient("minecraft:damage"), ">=", new NumericTag(3)))));
        GeneralFilterEntry recipe = GeneralFilterEntry.empty(3).withItem(StackSnapshot.of(card));
        // Sender and receiver differ in mode, side, redstone, distribution, filter mode and label
        // text, so any field lost or swapped in the text breaks equality.
        var sender = new ClipboardSnapshot.ChannelState(true, ChannelMode.EXPORT, ChannelType.ALL,
                List.of(0, 0, 0, 0, 0), 2, 10, Optional.of(IoSide.NORTH), RedstoneMode.HIGH,
                DistributionMode.PRIORITY_ROBIN, FilterMode.MATCH_ALL, 3, "Ores", false);
        var receiver = new ClipboardSnapshot.ChannelState(true, ChannelMode.IMPORT, ChannelType.ALL,
                List.of(0, 0, 0, 0, 0), 0, 20, Optional.of(IoSide.UP), RedstoneMode.IGNORED,
                DistributionMode.PRIORITY, FilterMode.MATCH_ANY, 0, "", false);
        // Furnace is visible with a whitelist holding all four entries. Chest is hidden with a
        // blacklist of stone that reuses the sword's damage rule.
        List<LnetNetworkFile.NodeEntry> nodes = List.of(
                node("Furnace", true, sender, List.of(filter(false, tag, water, sword, recipe))),
                node("Chest", false, receiver, List.of(filter(true, GeneralFilterEntry.empty(0)
                        .withItem(StackSnapshot.of(new ItemStack(Items.STONE))).withNbt(sword.nbt())))));

        // The third argument is the skipped list. It goes in empty, and the read must report
        // nothing skipped.
        String text = new LnetNetworkFile("Base/Main", nodes, List.of()).write(REGISTRIES);
        LnetNetworkFile read = LnetNetworkFile.read(text, REGISTRIES);

        assertEquals("Base/Main", read.network());
        assertEquals(List.of(), read.skipped());
        for (int i = 0; i < nodes.size(); i++) {
            assertEquals(nodes.get(i).label(), read.nodes().get(i).label());
            assertEquals(nodes.get(i).visible(), read.nodes().get(i).visible());
            // Compares decoded snapshots, so equality is checked on snapshot values rather than on
            // the tag layout.
            assertEquals(snapshot(nodes.get(i)), snapshot(read.nodes().get(i)));
        }
    }

    @Test
    void reportsBadHeaderDuplicateLabelAndRepeatedChannel() {
        String body = "network: Base\n[A]\nChannel 1: receive everything\n";
        // A version-1 header is refused with a message that mentions lnet 2.
        assertTrue(assertThrows(IOException.class, () -> LnetNetworkFile.read("lnet 1\n" + body, REGISTRIES))
                .getMessage().contains("lnet 2"));
        // A second [A] section on the fifth line is reported as a duplicate label.
        assertEquals("Line 5: duplicate node label 'A'", assertThrows(IOException.class,
                () -> LnetNetworkFile.read("lnet 2\n" + body + "[A]\n", REGISTRIES)).getMessage());
        // A second Channel 1 line inside the same node section is reported the same way, also on
        // the fifth line.
        assertEquals("Line 5: channel 1 listed twice", assertThrows(IOException.class,
                () -> LnetNetworkFile.read("lnet 2\n" + body + "Channel 1: receive everything\n", REGISTRIES)).getMessage());
    }
}
