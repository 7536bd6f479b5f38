/*
 * Drives the recipe card item through its editor screen and its tooltip. One test places an
 * ingredient, retypes its amount and toggles blocking, then reads the card back from the player's
 * hand. The other checks the hover name and tooltip lines for a blank card and for a filled one.
 */
package me.nordevan.logisticsnetworks.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.mojang.blaze3d.platform.InputConstants;

import me.nordevan.logisticsnetworks.client.screen.RecipeCardScreen;
import me.nordevan.logisticsnetworks.component.LogisticsDataComponents;
import me.nordevan.logisticsnetworks.component.RecipeCardData;
import me.nordevan.logisticsnetworks.component.StackSnapshot;
import me.nordevan.logisticsnetworks.data.IoSide;
import me.nordevan.logisticsnetworks.registration.Registration;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.ExampleHost;
import net.neoforged.neoforge.fluids.FluidStack;

import org.junit.jupiter.api.Test;

class RecipeCardItemTest {
    @Test
    void editsMadeInTheOpenedEditorEndOnTheCardInHand() {
        ExampleHost host = ExampleHost.start();
        ServerPlayer player = host.server.player;
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Registration.RECIPE_CARD.get()));

        // Using the card opens the editor as the client screen.
        player.getMainHandItem().getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        RecipeCardScreen screen = assertInstanceOf(RecipeCardScreen.class, host.client.screen);
        // Clicking cell 0 with 5 iron on the cursor sets iron as that cell's ingredient.
        screen.getMenu().setCarried(new ItemStack(Items.IRON_INGOT, 5));
        int x = screen.cellArea(0).getX();
        int y = screen.cellArea(0).getY();
        screen.mouseClicked(x + 4, y + 4, 0);
        // The cursor is emptied so the next click, further right in the same row, places nothing.
        screen.getMenu().setCarried(ItemStack.EMPTY);
        screen.mouseClicked(x + 24, y + 4, 0);
        // The expected amount of 12 shows the backspace cleared the earlier amount before 1 and 2
        // are typed, and return confirms the entry.
        screen.keyPressed(InputConstants.KEY_BACKSPACE, 0, 0);
        screen.charTyped('1', 0);
        screen.charTyped('2', 0);
        screen.keyPressed(InputConstants.KEY_RETURN, 0, 0);
        // This click above the cells is the step the blocking check at the end depends on.
        screen.mouseClicked(x + 104, y - 16, 0);
        host.tick();
        screen.render(new GuiGraphics(), x, y, 0);

        RecipeCardData card = RecipeCardData.of(player.getMainHandItem());
        assertEquals(List.of(RecipeCardData.Ingredient.ofItem(new ItemStack(Items.IRON_INGOT), 12)), card.ingredients());
        assertEquals(true, card.blocking());
    }

    @Test
    void nameAndTooltipShowTheRecipe() {
        ExampleHost.start();
        ItemStack card = new ItemStack(Registration.RECIPE_CARD.get());
        List<Component> lines = new ArrayList<>();
        card.getItem().appendHoverText(card, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        // A blank card's tooltip is a single hint line.
        assertEquals(List.of("Blank: use to set a recipe"), lines.stream().map(Component::getString).toList());

        card.set(LogisticsDataComponents.RECIPE_CARD.get(), new RecipeCardData(List.of(
                RecipeCardData.Ingredient.ofItem(new ItemStack(Items.IRON_INGOT), 3),
                RecipeCardData.Ingredient.ofFluid(new FluidStack(Fluids.WATER, 250)),
                RecipeCardData.Ingredient.ofTag(ResourceLocation.withDefaultNamespace("planks"), 2)
                        .withSide(Optional.of(IoSide.NORTH))),
                Optional.of(StackSnapshot.of(new ItemStack(Items.STONE))), true));
        lines.clear();
        card.getItem().appendHoverText(card, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);

        assertEquals("Recipe Card: Stone", card.getHoverName().getString());
        // Lines run result first, then ingredients in card order (× for items and tags, mB for
        // fluids, a side suffix where set), then Blocking last.
        assertEquals(List.of("Makes Stone", "3× Iron Ingot", "250 mB Water",
                        "2× #minecraft:planks · Side: North",
                        "Blocking"),
                lines.stream().map(Component::getString).toList());
    }
}
