/*
 * Registers with JEI under a fixed plugin id, then hooks recipe cards in two ways: a ghost
 * ingredient handler on the card screen for dragged ingredients, and a universal transfer handler
 * for moving a recipe onto the card.
 */
package me.nordevan.logisticsnetworks.integration.jei;

import me.nordevan.logisticsnetworks.client.screen.RecipeCardScreen;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;

import net.minecraft.resources.ResourceLocation;

/** Recipe cards in JEI: drag ingredients into a card's cells, move a recipe onto the card. */
@JeiPlugin
public class LogisticsJeiPlugin implements IModPlugin {
    @Override
    public ResourceLocation getPluginUid() {
        // JEI tells plugins apart by this uid, so it has to stay fixed.
        return ResourceLocation.fromNamespaceAndPath("logisticsnetworks", "jei");
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        registration.addGhostIngredientHandler(RecipeCardScreen.class, new RecipeCardGhostHandler());
    }

    @Override
    public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
        // Registered as universal, so the handler is offered for recipes of every category rather
        // than one recipe type.
        registration.addUniversalRecipeTransferHandler(new RecipeCardTransferHandler());
    }
}
