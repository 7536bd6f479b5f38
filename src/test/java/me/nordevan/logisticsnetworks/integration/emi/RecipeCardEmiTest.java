/*
 * Checks the EMI hooks on an open recipe card screen. A recipe craft fills the card's rows and
 * output, and a drop puts one stack into the cell under the pointer. Both tests read the result
 * from the card in the server player's main hand, so the change must reach the server.
 */
package me.nordevan.logisticsnetworks.integration.emi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import me.nordevan.logisticsnetworks.client.screen.RecipeCardScreen;
import me.nordevan.logisticsnetworks.component.LogisticsDataComponents;
import me.nordevan.logisticsnetworks.component.RecipeCardData;
import me.nordevan.logisticsnetworks.component.StackSnapshot;
import me.nordevan.logisticsnetworks.registration.Registration;

import dev.emi.emi.EmiHost;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.stack.TagEmiIngredient;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.ExampleHost;
import net.neoforged.neoforge.fluids.FluidStack;

import org.junit.jupiter.api.Test;

class RecipeCardEmiTest {
    private static final ExampleHost HOST = ExampleHost.start();
    /**
     * A planks tag with amount 3: a craft keeps 3 as the tag row's count, while a drop refuses the
     * tag outright.
     */
    private static final TagEmiIngredient PLANKS = new TagEmiIngredient(
            TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace("planks")), 3);

    /**
     * Puts an empty, blocking card in the main hand and uses it, which opens RecipeCardScreen; the
     * cast relies on that.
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
    void craftFillsTheOpenCardAndKeepsBlocking() throws ReflectiveOperationException {
        // EMI is loaded from a host started with emi before the card screen opens.
        EmiHost emi = EmiHost.load(ExampleHost.start("emi").classes);
        openBlockingCard();
        assertTrue(emi.craft(new EmiRecipe() {
            @Override
            public List<EmiIngredient> getInputs() {
                // In order, these inputs become an item row of 2, a tag row of 3 and a 500 mB
                // fluid row.
                return List.of(EmiStack.of(new ItemStack(Items.IRON_INGOT, 2)), PLANKS, EmiStack.of(Fluids.WATER, 500));
            }

            @Override
            public List<EmiStack> getOutputs() {
                return List.of(EmiStack.of(new ItemStack(Items.STONE)));
            }
        }));
        // Blocking stays true after the craft, as it was when the card was opened.
        assertEquals(new RecipeCardData(List.of(RecipeCardData.Ingredient.ofItem(new ItemStack(Items.IRON_INGOT), 2),
                        RecipeCardData.Ingredient.ofTag(ResourceLocation.withDefaultNamespace("planks"), 3),
                        RecipeCardData.Ingredient.ofFluid(new FluidStack(Fluids.WATER, 500))),
                        Optional.of(StackSnapshot.of(new ItemStack(Items.STONE))), true),
                RecipeCardData.of(HOST.server.player.getMainHandItem()));
    }

    @Test
    void dropPutsOneStackInTheCellUnderThePointAndRefusesATag() throws ReflectiveOperationException {
        EmiHost emi = EmiHost.load(ExampleHost.start("emi").classes);
        var area = openBlockingCard().cellArea(0);
        // The drop point is two pixels inside cell 0, and a tag dropped there is refused.
        assertFalse(emi.drop(PLANKS, area.getX() + 2, area.getY() + 2));
        // Water with amount 0 is accepted and stored as a 1000 mB row, which is the only row left
        // on the card.
        assertTrue(emi.drop(EmiStack.of(Fluids.WATER, 0), area.getX() + 2, area.getY() + 2));
        assertEquals(List.of(RecipeCardData.Ingredient.ofFluid(new FluidStack(Fluids.WATER, 1000))),
                RecipeCardData.of(HOST.server.player.getMainHandItem()).ingredients());
    }
}
