package me.nordevan.logisticsnetworks.registration;

import me.nordevan.logisticsnetworks.item.RecipeCardItem;
import me.nordevan.logisticsnetworks.menu.RecipeCardMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class Registration {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "logisticsnetworks");
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "logisticsnetworks");

    public static final DeferredHolder<Item, Item> SMALL_FILTER =
            ITEMS.register("small_filter", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> MOD_FILTER =
            ITEMS.register("mod_filter", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> NAME_FILTER =
            ITEMS.register("name_filter", () -> new Item(new Item.Properties()));

    public static final DeferredHolder<Item, RecipeCardItem> RECIPE_CARD =
            ITEMS.register("recipe_card", () -> new RecipeCardItem(new Item.Properties()));

    public static final DeferredHolder<MenuType<?>, MenuType<RecipeCardMenu>> RECIPE_CARD_MENU =
            MENUS.register("recipe_card", () -> IMenuTypeExtension.create(RecipeCardMenu::client));

    private Registration() {
    }
}
