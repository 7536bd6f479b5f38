/*
 * Drives the recipe card screen's entry detail page with simulated clicks, typed characters and
 * Return presses, then reads the card back from the player's main hand. The card starts with one
 * iron ingot row. Clicking at offset 75 inside cell 0 opens the page, and every later click
 * position is measured from that page's panel. The final assertions fix what the input must
 * produce: side DOWN, slots 0 to 2 and one NBT rule.
 */
package me.nordevan.logisticsnetworks.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Optional;

import com.mojang.blaze3d.platform.InputConstants;

import me.nordevan.logisticsnetworks.component.LogisticsDataComponents;
import me.nordevan.logisticsnetworks.component.NbtCriterion;
import me.nordevan.logisticsnetworks.component.RecipeCardData;
import me.nordevan.logisticsnetworks.data.IoSide;
import me.nordevan.logisticsnetworks.filter.NbtPath;
import me.nordevan.logisticsnetworks.registration.Registration;

import net.minecraft.client.renderer.Rect2i;
import net.minecraft.nbt.NumericTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ExampleHost;

import org.junit.jupiter.api.Test;

class EntryDetailPageTest {
    @Test
    void pageEditsSideSlotsAndNbtRulesOfTheCardInHand() {
        ExampleHost host = ExampleHost.start();
        ServerPlayer player = host.server.player;
        ItemStack card = new ItemStack(Registration.RECIPE_CARD.get());
        card.set(LogisticsDataComponents.RECIPE_CARD.get(), new RecipeCardData(
                List.of(RecipeCardData.Ingredient.ofItem(new ItemStack(Items.IRON_INGOT), 2)), Optional.empty(), false));
        player.setItemInHand(InteractionHand.MAIN_HAND, card);
        // Using the card from the main hand is what opens RecipeCardScreen on the client; the cast
        // on the next line relies on it.
        card.getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        RecipeCardScreen screen = (RecipeCardScreen) host.client.screen;
        Rect2i cell = screen.cellArea(0);
        screen.mouseClicked(cell.getX() + 75, cell.getY() + 4, 0);
        Rect2i panel = screen.pagePanel();
        // Page rows are 14 pixels apart below a 4 pixel inset, so row n starts at top + n * 14 and
        // the +3 lands inside it.
        int left = panel.getX() + 4;
        int top = panel.getY() + 4;

        screen.mouseClicked(left + 55, top + 2 * 14 + 3, 0);
        screen.mouseClicked(left + 55, top + 3 * 14 + 3, 0);
        "0-2".chars().forEach(c -> screen.charTyped((char) c, 0));
        screen.keyPressed(InputConstants.KEY_RETURN, 0, 0);
        screen.mouseClicked(left + 3, top + 12 * 14 + 3, 0);
        "custom_data.level".chars().forEach(c -> screen.charTyped((char) c, 0));
        // These three clicks are the only input left that can set the rule's operator, and the
        // assertion expects it to end at >=.
        for (int i = 0; i < 3; i++) screen.mouseClicked(left + 78, top + 12 * 14 + 3, 0);
        screen.mouseClicked(left + 103, top + 12 * 14 + 3, 0);
        screen.charTyped('3', 0);
        screen.keyPressed(InputConstants.KEY_RETURN, 0, 0);

        // Reads from the stack in hand, not from the screen, so the edits must have reached the
        // server's item.
        RecipeCardData.Ingredient edited = RecipeCardData.of(player.getMainHandItem()).ingredients().getFirst();
        assertEquals(Optional.of(IoSide.DOWN), edited.side());
        assertEquals(List.of(0, 1, 2), edited.slots());
        assertEquals(List.of(new NbtCriterion(NbtPath.parseLenient("custom_data.level"), ">=", new NumericTag(3))),
                edited.nbt().rules());
    }
}
