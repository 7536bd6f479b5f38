package me.nordevan.logisticsnetworks.integration.emi;

import me.nordevan.logisticsnetworks.client.screen.RecipeCardScreen;
import me.nordevan.logisticsnetworks.registration.Registration;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;

/** Recipe cards in EMI: drop stacks into a card's cells, craft a recipe onto the card. */
@EmiEntrypoint
public class LogisticsEmiPlugin implements EmiPlugin {
    @Override
    public void register(EmiRegistry registry) {
        registry.addDragDropHandler(RecipeCardScreen.class, new RecipeCardDragDrop());
        registry.addRecipeHandler(Registration.RECIPE_CARD_MENU.get(), new RecipeCardEmiHandler());
    }
}
