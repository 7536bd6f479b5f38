/*
 * Opens NodeScreen by using a wrench on a node, drives its resources popover with clicks, keys and
 * typed text, and checks the server's ChannelData directly. Nodes are placed with the node item
 * the way a player places them, then looked up in NetworkRegistry by position. One test covers a
 * wrench held in the off hand and a wrench kept in a curios slot; the curios wrench opens the
 * screen only after the draw control is used. The other two tests cover type toggles, batch entry
 * by expression, and that each channel's popover shows and changes only its own values.
 */
package me.nordevan.logisticsnetworks.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import me.nordevan.logisticsnetworks.client.ClientControls;
import me.nordevan.logisticsnetworks.data.ChannelData;
import me.nordevan.logisticsnetworks.data.ChannelMode;
import me.nordevan.logisticsnetworks.data.ChannelType;
import me.nordevan.logisticsnetworks.data.NetworkRegistry;
import me.nordevan.logisticsnetworks.entity.LogisticsNodeEntity;
import me.nordevan.logisticsnetworks.registration.Registration;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.neoforged.fml.ExampleHost;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;

class NodeScreenTest {
    private static final ExampleHost HOST = ExampleHost.start();
    /**
     * Stepped by 10 before each use, so the first node sits at x 5010 and no two nodes share a
     * block.
     */
    private static int nextX = 5000;

    private static LogisticsNodeEntity node() {
        ServerPlayer player = HOST.server.player;
        BlockPos pos = new BlockPos(nextX += 10, 64, 0);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Registration.NODE_ITEM.get()));
        // Placing the node item on the UP face at pos must register a node at pos, which the
        // lookup below returns.
        Registration.NODE_ITEM.get().useOn(new UseOnContext(player.level(), player, InteractionHand.MAIN_HAND, pos, Direction.UP));
        return NetworkRegistry.get(HOST.server).logisticsNetworks$getNode(pos);
    }

    @Test
    void aHeldOrDrawnWrenchOpensTheNodeScreen() {
        // Starts the host with curios, whose inventory provides the logistics_wrench slot used
        // below.
        ExampleHost.start("curios");
        ServerPlayer player = HOST.server.player;
        LogisticsNodeEntity node = node();
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Registration.WRENCH.get()));
        player.interactOn(node);
        assertInstanceOf(NodeScreen.class, HOST.client.screen);

        HOST.client.setScreen(null);
        player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        CuriosApi.getCuriosInventory(player).orElseThrow()
                .setStack("logistics_wrench", 0, new ItemStack(Registration.WRENCH.get()));
        player.interactOn(node);
        // A wrench in the curios slot alone does not open the screen.
        assertNull(HOST.client.screen);
        ClientControls.DRAW_WRENCH.click();
        // The tick runs between the draw control and the next interaction, and after it the same
        // interaction opens the screen.
        HOST.tick();
        player.interactOn(node);
        assertInstanceOf(NodeScreen.class, HOST.client.screen);
        // Calls start() with no arguments again, as HOST was made, before other tests run.
        ExampleHost.start();
    }

    @Test
    void popoverChangesReachTheServersChannel() throws Exception {
        ServerPlayer player = HOST.server.player;
        LogisticsNodeEntity node = node();
        ChannelData channel = node.getChannel(0);
        channel.setMode(ChannelMode.EXPORT);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Registration.WRENCH.get()));
        player.interactOn(node);
        NodeScreen screen = (NodeScreen) HOST.client.screen;
        // NodeScreen is 252 by 228, centred in 480 by 320, which gives left 114 and top 46; the
        // popover origin x, y is then 194, 66.
        int left = (480 - 252) / 2;
        int top = (320 - 228) / 2;
        // The click at left + 137, top + 83 opens the resources popover, and later clicks are
        // measured from its origin.
        screen.mouseClicked(left + 137, top + 83, 0);
        int x = left + 80;
        int y = top + 20;
        // On the header row, a click 26 pixels from the right edge clears every type to 0, and a
        // click 55 pixels from it sets ChannelType.ALL.
        screen.mouseClicked(x + ResourcesPopover.W - 26, y + 5, 0);
        assertEquals(0, channel.getTypes());
        screen.mouseClicked(x + ResourcesPopover.W - 55, y + 5, 0);
        assertEquals(ChannelType.ALL, channel.getTypes());
        // Rows are 13 tall below the header, so y + 15 + 13 is the second row, and clicking it
        // clears only the FLUID bit.
        screen.mouseClicked(x + 30, y + 15 + 13 + 5, 0);
        assertEquals(ChannelType.ALL & ~ChannelType.FLUID.bit(), channel.getTypes());
        // A right click on the item amount field must leave the item batch at 63.
        screen.mouseClicked(x + ResourcesPopover.W - 10, y + 20, 1);
        assertEquals(63, channel.getBatch(ChannelType.ITEM));
        // Each pass erases the two digits of 63 and types an expression. The unbalanced "2*(3" is
        // rejected and keeps 63, while "2*(3+13)" gives 2 * 16 = 32.
        for (String typed : new String[] {"2*(3", "2*(3+13)"}) {
            screen.mouseClicked(x + ResourcesPopover.W - 10, y + 20, 0);
            screen.keyPressed(InputConstants.KEY_BACKSPACE, 0, 0);
            screen.keyPressed(InputConstants.KEY_BACKSPACE, 0, 0);
            typed.chars().forEach(c -> screen.charTyped((char) c, 0));
            screen.keyPressed(InputConstants.KEY_RETURN, 0, 0);
            assertEquals(typed.equals("2*(3") ? 63 : 32, channel.getBatch(ChannelType.ITEM));
        }
    }

    @Test
    void eachChannelsPopoverShowsAndKeepsItsOwnAmounts() {
        ServerPlayer player = HOST.server.player;
        LogisticsNodeEntity node = node();
        for (int index = 0; index < 2; index++) {
            node.getChannel(index).setMode(ChannelMode.EXPORT);
            // Channel 0 gets 32 items and 500 mB and channel 1 gets 16 and 700, so the text shown
            // reveals which channel a popover reads.
            node.getChannel(index).setBatch(ChannelType.ITEM, index == 0 ? 32 : 16);
            node.getChannel(index).setBatch(ChannelType.FLUID, index == 0 ? 500 : 700);
        }
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Registration.WRENCH.get()));
        player.interactOn(node);
        NodeScreen screen = (NodeScreen) HOST.client.screen;
        int left = (480 - 252) / 2;
        int top = (320 - 228) / 2;
        int x = left + 80;
        int y = top + 20;
        for (int index = 0; index < 2; index++) {
            // Channel rows are 13 tall from top + 18, so this selects channel `index` before its
            // popover opens.
            screen.mouseClicked(left + 10, top + 18 + index * 13 + 4, 0);
            screen.mouseClicked(left + 137, top + 83, 0);
            GuiGraphics graphics = new GuiGraphics();
            screen.render(graphics, 0, 0, 0);
            assertTrue(graphics.texts.containsAll(index == 0 ? List.of("32", "500 mB") : List.of("16", "700 mB")),
                    graphics.texts.toString());
            // Escape closes the popover, so the next pass starts from the bare screen.
            screen.keyPressed(InputConstants.KEY_ESCAPE, 0, 0);
        }
        // Channel 1 is still selected from the last pass, so this click on the first row touches
        // channel 1 only.
        screen.mouseClicked(left + 137, top + 83, 0);
        screen.mouseClicked(x + 30, y + 15 + 5, 0);

        ChannelData second = node.getChannel(1);
        // Channel 1 loses only the ITEM bit and keeps both amounts, and channel 0's item batch
        // stays at 32.
        assertEquals(ChannelType.ALL & ~ChannelType.ITEM.bit(), second.getTypes());
        assertEquals(16, second.getBatch(ChannelType.ITEM));
        assertEquals(700, second.getBatch(ChannelType.FLUID));
        assertEquals(32, node.getChannel(0).getBatch(ChannelType.ITEM));
    }
}
