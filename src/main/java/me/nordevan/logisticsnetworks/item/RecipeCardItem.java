/*
 * Defines the recipe card item, which stores its recipe in a RecipeCardData component. Using the
 * card in hand opens its menu on the server, and both its name and its tooltip are built from that
 * component. The static helpers test whether a stack is a card, copy a card down to its sanitized
 * recipe, and scan a filter array for a card.
 */
package me.nordevan.logisticsnetworks.item;

import java.util.List;

import me.nordevan.logisticsnetworks.component.LogisticsDataComponents;
import me.nordevan.logisticsnetworks.component.RecipeCardData;
import me.nordevan.logisticsnetworks.filter.FilterItemData;
import me.nordevan.logisticsnetworks.menu.RecipeCardMenu;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** Configured in the recipe card menu, opened by using the card in hand. */
public class RecipeCardItem extends Item {
    public RecipeCardItem(Properties properties) {
        super(properties);
    }

    public static boolean is(ItemStack stack) {
        // Checks the item class, so subclasses also count as cards.
        return stack.getItem() instanceof RecipeCardItem;
    }

    /** A fresh card carrying only the sanitized recipe, and nothing if that recipe is empty. */
    public static ItemStack stamp(ItemStack card) {
        // A new stack built from the item alone carries neither the count nor any other component
        // of the original card.
        ItemStack clean = new ItemStack(card.getItem());
        RecipeCardData data = RecipeCardData.of(card).sanitized();
        // An empty recipe leaves the component unset, so the result is a blank card.
        if (!data.ingredients().isEmpty())
            clean.set(LogisticsDataComponents.RECIPE_CARD.get(), data);
        return clean;
    }

    /** True if any of the given filters holds a recipe card. */
    public static boolean anyIn(ItemStack[] filters) {
        // An empty array returns false.
        for (ItemStack filter : filters) {
            if (FilterItemData.hasRecipeCard(filter))
                return true;
        }
        return false;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // The menu opens only on the server; sidedSuccess still reports success on both sides.
        if (player instanceof ServerPlayer serverPlayer)
            RecipeCardMenu.openHand(serverPlayer, hand);
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
    }

    @Override
    public Component getName(ItemStack stack) {
        // With an output, the name comes from a translation that embeds the output's hover name;
        // otherwise the item's default name is used.
        return RecipeCardData.of(stack).output()
                .map(output -> (Component) Component.translatable("item.logisticsnetworks.recipe_card.named",
                        output.toStack().getHoverName()))
                .orElseGet(() -> super.getName(stack));
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines,
            TooltipFlag flag) {
        RecipeCardData data = RecipeCardData.of(stack);
        // A blank card shows a single grey line and nothing more.
        if (data.ingredients().isEmpty()) {
            lines.add(Component.translatable("tooltip.logisticsnetworks.recipe_card.blank")
                    .withStyle(ChatFormatting.GRAY));
            return;
        }
        data.output().ifPresent(output -> lines.add(
                Component.translatable("tooltip.logisticsnetworks.recipe_card.output", output.toStack().getHoverName())
                        .withStyle(ChatFormatting.GOLD)));
        for (RecipeCardData.Ingredient ingredient : data.ingredients()) {
            // Each ingredient line is its amount text and label, followed by each setting label
            // after a middle dot.
            MutableComponent line = Component.literal(ingredient.amountText() + " ").append(ingredient.label());
            ingredient.settingLabels().forEach(label -> line.append(" \u00b7 ").append(label));
            lines.add(line.withStyle(ChatFormatting.GRAY));
        }
        // The last line shows whether blocking is on or off.
        lines.add(Component.translatable(data.blocking() ? "tooltip.logisticsnetworks.recipe_card.blocking_on"
                : "tooltip.logisticsnetworks.recipe_card.blocking_off")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
