package me.nordevan.logisticsnetworks.menu;

import java.util.function.UnaryOperator;

import me.nordevan.logisticsnetworks.component.LogisticsDataComponents;
import me.nordevan.logisticsnetworks.component.RecipeCardData;
import me.nordevan.logisticsnetworks.item.RecipeCardItem;
import me.nordevan.logisticsnetworks.network.EditRecipeCardPayload;
import me.nordevan.logisticsnetworks.registration.Registration;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The recipe card editor's menu, for the card in one of the player's hands. The client keeps its
 * own copy of the card's data; each edit replaces it and is sent to the server, which writes it
 * to the card.
 */
public class RecipeCardMenu extends AbstractContainerMenu {
    private final InteractionHand hand;
    private RecipeCardData data;

    private RecipeCardMenu(int containerId, Inventory inventory, InteractionHand hand, RecipeCardData data) {
        super(Registration.RECIPE_CARD_MENU.get(), containerId);
        this.hand = hand;
        this.data = data;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(inventory, 9 + row * 9 + column, 13 + column * 18, 172 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) addSlot(new Slot(inventory, column, 13 + column * 18, 230));
    }

    /** The client side, from the hand and the card's data the server sent. */
    public static RecipeCardMenu client(int containerId, Inventory inventory, RegistryFriendlyByteBuf extraData) {
        InteractionHand hand = InteractionHand.values()[extraData.readInt()];
        return new RecipeCardMenu(containerId, inventory, hand, RecipeCardData.STREAM_CODEC.decode(extraData));
    }

    public static void openHand(ServerPlayer player, InteractionHand hand) {
        ItemStack card = player.getItemInHand(hand);
        RecipeCardData data = RecipeCardData.of(card);
        player.openMenu(new SimpleMenuProvider((id, inventory, owner) -> new RecipeCardMenu(id, inventory, hand, data),
                card.getHoverName()), buffer -> {
            buffer.writeInt(hand.ordinal());
            RecipeCardData.STREAM_CODEC.encode(buffer, data);
        });
    }

    /** The card being edited; the same object until the card changes. */
    public RecipeCardData data() {
        return data;
    }

    /**
     * Applies a change, sanitized as the card always is, here and sends it to the server; a change
     * that alters nothing is dropped.
     */
    public void edit(UnaryOperator<RecipeCardData> change) {
        RecipeCardData next = change.apply(data).sanitized();
        if (next.equals(data)) return;
        data = next;
        PacketDistributor.sendToServer(new EditRecipeCardPayload(containerId, next));
    }

    /** Server side: writes the edited data to the card in the player's hand. */
    public void write(Player player, RecipeCardData next) {
        ItemStack card = player.getItemInHand(hand);
        if (!RecipeCardItem.is(card)) return;
        data = next.sanitized();
        card.set(LogisticsDataComponents.RECIPE_CARD.get(), data);
    }

    /** Only the hand target is opened: a card opened from a node or an entry comes back to it. */
    public boolean isNodeTarget() {
        return false;
    }

    public boolean isEntryTarget() {
        return false;
    }

    public int entityId() {
        return -1;
    }

    public int channel() {
        return -1;
    }

    public int filterSlot() {
        return -1;
    }

    @Override
    public boolean stillValid(Player player) {
        return RecipeCardItem.is(player.getItemInHand(hand));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }
}
