/*
 * Carries an edited recipe card from RecipeCardMenu.edit on the client to the server, which writes
 * it only into the matching open menu.
 */
package me.nordevan.logisticsnetworks.network;

import me.nordevan.logisticsnetworks.component.RecipeCardData;
import me.nordevan.logisticsnetworks.menu.RecipeCardMenu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client to server: the card edited in an open recipe card menu. */
public record EditRecipeCardPayload(int containerId, RecipeCardData data) implements CustomPacketPayload {
    public static final Type<EditRecipeCardPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("logisticsnetworks", "edit_recipe_card"));
    /**
     * The wire order is the container id as an int, then the card data through its own stream
     * codec.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, EditRecipeCardPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.INT, EditRecipeCardPayload::containerId,
                    RecipeCardData.STREAM_CODEC, EditRecipeCardPayload::data, EditRecipeCardPayload::new);

    @Override
    public Type<EditRecipeCardPayload> type() {
        return TYPE;
    }

    public static void handle(EditRecipeCardPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Applied only while the player's open menu is a recipe card menu with the same
            // container id, so a payload arriving after that menu closed or was replaced is
            // ignored; write then checks that the hand still holds a card.
            if (context.player().containerMenu instanceof RecipeCardMenu menu
                    && menu.containerId == payload.containerId()) {
                menu.write(context.player(), payload.data());
            }
        });
    }
}
