/*
 * Checks the JEI hooks on an open recipe card screen. A recipe transfer fills the rows and output,
 * a transfer with too many inputs is cut to twelve rows, and a ghost drop puts one ingredient into
 * the cell under the pointer. Results are read from the card in the server player's main hand, and
 * in one test also from the client menu.
 */
package me.nordevan.logisticsnetworks.integration.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import me.nordevan.logisticsnetworks.client.screen.RecipeCardScreen;
import me.nordevan.logisticsnetworks.component.LogisticsDataComponents;
import me.nordevan.logisticsnetworks.component.RecipeCardData;
import me.nordevan.logisticsnetworks.component.StackSnapshot;
import me.nordevan.logisticsnetworks.registration.Registration;

import mezz.jei.JeiHost;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.neoforge.NeoForgeTypes;
import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.ExampleHost;
import net.neoforged.neoforge.fluids.FluidStack;

import org.junit.jupiter.api.Test;

class RecipeCardJeiTest {
    private static final ExampleHost HOST = ExampleHost.start();

    /**
     * Puts an empty, blocking card in the main hand and uses it; the cast relies on that use
     * opening RecipeCardScreen.
     */
    private static RecipeCardScreen openBlockingCard() {
        ServerPlayer player = HOST.server.player;
        ItemStack card = new ItemStack(Registration.RECIPE_CARD.get());
        card.set(LogisticsDataComponents.RECIPE_CARD.get(), RecipeCardData.EMPTY.withBlocking(true));
        player.setItemInHand(InteractionHand.MAIN_HAND, card);
        card.getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        return (RecipeCardScreen) HOST.client.screen;
    }

    @Test
    void moveItemsFillsTheOpenCardAndKeepsBlocking() throws ReflectiveOperationException {
        // JEI is loaded from a host started with jei before the card screen opens.
        JeiHost jei = JeiHost.load(ExampleHost.start("jei").classes);
        openBlockingCard();
        TagKey<?> planks = TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace("planks"));
        // The slots are an iron item input, a planks tag input shown through oak and birch
        // examples, a 500 mB water input and a stone output.
        assertTrue(jei.transfer(new Object(), () -> List.of(
                JeiHost.slot(RecipeIngredientRole.INPUT, null, JeiHost.typed(VanillaTypes.ITEM_STACK, new ItemStack(Items.IRON_INGOT, 2))),
                JeiHost.slot(RecipeIngredientRole.INPUT, planks, JeiHost.typed(VanillaTypes.ITEM_STACK, new ItemStack(Items.OAK_PLANKS)),
                        JeiHost.typed(VanillaTypes.ITEM_STACK, new ItemStack(Items.BIRCH_PLANKS))),
                JeiHost.slot(RecipeIngredientRole.INPUT, null, JeiHost.typed(NeoForgeTypes.FLUID_STACK, new FluidStack(Fluids.WATER, 500))),
                JeiHost.slot(RecipeIngredientRole.OUTPUT, null, JeiHost.typed(VanillaTypes.ITEM_STACK, new ItemStack(Items.STONE))))));

        // The tag slot becomes one planks tag row of count 1, not one row per example. The output
        // is stone and blocking stays true.
        assertEquals(new RecipeCardData(List.of(RecipeCardData.Ingredient.ofItem(new ItemStack(Items.IRON_INGOT), 2),
                        RecipeCardData.Ingredient.ofTag(ResourceLocation.withDefaultNamespace("planks"), 1),
                        RecipeCardData.Ingredient.ofFluid(new FluidStack(Fluids.WATER, 500))),
                        Optional.of(StackSnapshot.of(new ItemStack(Items.STONE))), true),
                RecipeCardData.of(HOST.server.player.getMainHandItem()));
    }

    @Test
    void aThirteenInputRecipeLeavesTwelveRowsOnTheServer() throws ReflectiveOperationException {
        JeiHost jei = JeiHost.load(ExampleHost.start("jei").classes);
        RecipeCardScreen screen = openBlockingCard();
        // Takes the first 13 non-air items in registry order; the size check makes sure there
        // really are 13 inputs.
        List<Item> items = BuiltInRegistries.ITEM.stream().filter(item -> item != Items.AIR).limit(13).toList();
        assertEquals(13, items.size());
        assertTrue(jei.transfer(new Object(), () -> items.stream().map(item -> JeiHost.slot(RecipeIngredientRole.INPUT, null,
                JeiHost.typed(VanillaTypes.ITEM_STACK, new ItemStack(item)))).toList()));

        // Thirteen inputs leave 12 rows on the server card and the same 12 in the client screen's
        // menu data.
        assertEquals(12, RecipeCardData.of(HOST.server.player.getMainHandItem()).ingredients().size());
        assertEquals(12, screen.getMenu().data().ingredients().size());
    }

    @Test
    void ghostDropPutsTheIngredientInTheCellUnderThePoint() throws ReflectiveOperationException {
        JeiHost jei = JeiHost.load(ExampleHost.start("jei").classes);
        RecipeCardScreen screen = openBlockingCard();
        // The drop point is two pixels inside cell 0's area.
        var area = screen.cellArea(0);
        assertTrue(jei.ghostDrop(JeiHost.typed(VanillaTypes.ITEM_STACK, new ItemStack(Items.DIAMOND_SWORD)),
                area.getX() + 2, area.getY() + 2));
        // The dropped sword becomes a single item row of count 1.
        assertEquals(List.of(RecipeCardData.Ingredient.ofItem(new ItemStack(Items.DIAMOND_SWORD), 1)),
                RecipeCardData.of(HOST.server.player.getMainHandItem()).ingredients());
    }
}
