/*
 * Exports a network from NetworkListScreen to a text file, edits that file, and imports it onto
 * newly made nodes that carry the same labels. The furnace has an export channel holding a recipe
 * card and the chest is hidden, so their captured settings have something to compare. Three
 * imports use the same file. The first adds an upgrade from a mod that is not loaded; it still
 * succeeds and reports the line. The second adds an unknown clause and fails. The third makes that
 * clause very long, so the failure note must be cut short.
 */
package me.nordevan.logisticsnetworks.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import me.nordevan.logisticsnetworks.client.lnet.LnetNetworkFile;
import me.nordevan.logisticsnetworks.client.theme.Theme;
import me.nordevan.logisticsnetworks.component.ClipboardSnapshot;
import me.nordevan.logisticsnetworks.component.LogisticsDataComponents;
import me.nordevan.logisticsnetworks.component.RecipeCardData;
import me.nordevan.logisticsnetworks.component.StackSnapshot;
import me.nordevan.logisticsnetworks.data.ChannelMode;
import me.nordevan.logisticsnetworks.data.LogisticsNetwork;
import me.nordevan.logisticsnetworks.data.NetworkRegistry;
import me.nordevan.logisticsnetworks.data.NodeClipboardConfig;
import me.nordevan.logisticsnetworks.entity.LogisticsNodeEntity;
import me.nordevan.logisticsnetworks.network.NetworkActionPayload;
import me.nordevan.logisticsnetworks.registration.Registration;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ExampleHost;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class NetworkListScreenTest {
    private static final ExampleHost HOST = ExampleHost.start();
    private static final NetworkRegistry REGISTRY = NetworkRegistry.get(HOST.server);
    /**
     * Each node takes the next x from 7000 upward, so no two nodes made in this class share a
     * block.
     */
    private static int nextX = 7000;

    /**
     * Creates, attaches, labels, spawns and registers a node. The fresh nodes made later share
     * only their labels with the removed ones, so an import has to find them by label.
     */
    private static LogisticsNodeEntity node(String label) {
        LogisticsNodeEntity node = Registration.NODE.get().create(HOST.server.overworld());
        node.attach(new BlockPos(nextX++, 64, 0), Direction.UP);
        node.setLabel(label);
        HOST.server.overworld().addFreshEntity(node);
        REGISTRY.logisticsNetworks$registerNode(node);
        return node;
    }

    private static ClipboardSnapshot settings(LogisticsNodeEntity node) {
        // Both Optional parts of the capture are set to empty, so before and after comparisons
        // ignore them; channels, filters, upgrades, visibility and label are still compared.
        ClipboardSnapshot s = NodeClipboardConfig.capture(node, Optional.empty());
        return new ClipboardSnapshot(s.channels(), s.filters(), s.upgrades(), Optional.empty(), Optional.empty(),
                s.visible(), s.label());
    }

    @Test
    void exportedNetworkImportsOntoFreshNodesAndReportsAbsentMods() throws Exception {
        System.setProperty("gameDir", Path.of("target", "run").toString());
        LogisticsNetwork network = REGISTRY.create("Factory/Smelting");
        LogisticsNodeEntity furnace = node("Furnace");
        LogisticsNodeEntity chest = node("Chest");
        REGISTRY.join(chest, network);
        ItemStack card = new ItemStack(Registration.RECIPE_CARD.get());
        card.set(LogisticsDataComponents.RECIPE_CARD.get(), new RecipeCardData(
                List.of(RecipeCardData.Ingredient.ofItem(new ItemStack(Items.IRON_INGOT), 2)),
                Optional.of(StackSnapshot.of(new ItemStack(Items.STONE))), false));
        furnace.getChannel(0).setEnabled(true);
        furnace.getChannel(0).setMode(ChannelMode.EXPORT);
        furnace.getChannel(0).setFilter(0, card);
        chest.getChannel(0).setEnabled(true);
        chest.setVisible(false);
        List<ClipboardSnapshot> before = List.of(settings(furnace), settings(chest));

        PacketDistributor.sendToServer(new NetworkActionPayload(NetworkActionPayload.Action.OPEN_LIST, furnace.getId(), ""));
        NetworkListScreen screen = (NetworkListScreen) HOST.client.screen;
        // The list screen is 220 by 250, centred in 480 by 320, which gives left = 130 and top =
        // 35.
        int left = (480 - 220) / 2;
        int top = (320 - 250) / 2;
        // The click at top + 20 gives the typed text a place to go. Searching "Smelting" leaves
        // only the Factory header and its one entry.
        screen.mouseClicked(left + 10, top + 20, 0);
        "Smelting".chars().forEach(c -> screen.charTyped((char) c, 0));
        // Rows start at 34 and are 12 tall, so top + 34 + 12 is the second row, the Smelting entry
        // under its Factory header.
        screen.mouseClicked(left + 20, top + 34 + 12 + 4, 0);
        // This click writes the file that is read back just below; the click 14 pixels lower at x
        // 134 runs the import.
        screen.mouseClicked(left + 130 + 44 + 4, top + 36 + 12 * 12 + 4, 0);
        Path file = LnetNetworkFile.file("Factory/Smelting");
        String text = Files.readString(file);
        // Adds an upgrade id from a mod that is not loaded to the Chest section, so the import
        // must skip it and report the line.
        Files.writeString(file, text.replace("[Chest]", "[Chest]\nupgrades: absentmod:speed_card"));

        // With the originals removed, the same-labelled nodes made next are the only possible
        // targets for the import.
        REGISTRY.logisticsNetworks$removeNode(furnace);
        REGISTRY.logisticsNetworks$removeNode(chest);
        LogisticsNodeEntity freshFurnace = node("Furnace");
        LogisticsNodeEntity freshChest = node("Chest");
        screen.mouseClicked(left + 130 + 4, top + 36 + 12 * 12 + 14 + 4, 0);

        // The unknown upgrade changes nothing: both fresh nodes get exactly the settings captured
        // before the export.
        assertEquals(before, List.of(settings(freshFurnace), settings(freshChest)));
        assertEquals(network.getId(), freshChest.getNetworkId());
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0);
        assertTrue(String.join(" ", graphics.texts).contains("Line 5: 'absentmod:speed_card'"), graphics.texts.toString());

        // An unknown clause on the side line makes the whole import fail, unlike the unknown
        // upgrade.
        Files.writeString(file, Files.readString(file).replace("side up\n\n", "side up, teleport\n\n"));
        screen.mouseClicked(left + 130 + 4, top + 36 + 12 * 12 + 14 + 4, 0);
        graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0);
        String notes = String.join(" ", graphics.texts);
        assertTrue(notes.contains("Import failed: Line 7: unknown clause 'teleport'"), notes);
        // The second row spans 34 + 12 = 46 down to 58, so the Smelting row must still be drawn in
        // the sunken surface colour after the failure.
        assertTrue(graphics.fills.contains(List.of(left + 4, top + 46, left + 216, top + 58, Theme.DARK.surfaceSunken())));

        // Repeating the clause 25 times makes it 200 characters, so one drawn text must be cut to
        // exactly this prefix.
        Files.writeString(file, Files.readString(file).replace("teleport", "teleport".repeat(25)));
        screen.mouseClicked(left + 130 + 4, top + 36 + 12 * 12 + 14 + 4, 0);
        graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0);
        assertTrue(graphics.texts.contains("Import failed: Line 7: unknown"), graphics.texts.toString());
    }
}
