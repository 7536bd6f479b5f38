/*
 * Declares every item, the node entity type and both menu types under the logisticsnetworks
 * namespace through three DeferredRegisters. Each holder wraps a supplier that runs only when its
 * register fires, so the objects exist only after registration has run, and calling get() earlier
 * fails. The startup test checks that exactly these nine items and both menus end up registered.
 */
package me.nordevan.logisticsnetworks.registration;

import me.nordevan.logisticsnetworks.entity.LogisticsNodeEntity;
import me.nordevan.logisticsnetworks.item.NodeItem;
import me.nordevan.logisticsnetworks.item.RecipeCardItem;
import me.nordevan.logisticsnetworks.item.WrenchItem;
import me.nordevan.logisticsnetworks.menu.NodeMenu;
import me.nordevan.logisticsnetworks.menu.RecipeCardMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class Registration {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "logisticsnetworks");
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "logisticsnetworks");
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "logisticsnetworks");

    /**
     * The filters and upgrades are plain Item instances with no subclass. Upgrades are counted by
     * matching these exact items in a node's upgrade container, so replacing a holder changes what
     * counts.
     */
    public static final DeferredHolder<Item, Item> SMALL_FILTER =
            ITEMS.register("small_filter", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> MOD_FILTER =
            ITEMS.register("mod_filter", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> NAME_FILTER =
            ITEMS.register("name_filter", () -> new Item(new Item.Properties()));

    public static final DeferredHolder<Item, RecipeCardItem> RECIPE_CARD =
            ITEMS.register("recipe_card", () -> new RecipeCardItem(new Item.Properties()));

    /**
     * Registered under the path "node", the same as the entity type and the node menu. These do
     * not clash because each one lives in a different registry.
     */
    public static final DeferredHolder<Item, NodeItem> NODE_ITEM =
            ITEMS.register("node", () -> new NodeItem(new Item.Properties()));
    public static final DeferredHolder<Item, WrenchItem> WRENCH =
            ITEMS.register("wrench", () -> new WrenchItem(new Item.Properties()));
    public static final DeferredHolder<Item, Item> SPEED_UPGRADE =
            ITEMS.register("speed_upgrade", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> CHEMICAL_UPGRADE =
            ITEMS.register("chemical_upgrade", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> SOURCE_UPGRADE =
            ITEMS.register("source_upgrade", () -> new Item(new Item.Properties()));

    /**
     * MobCategory.MISC keeps the node out of mob spawn counting; build receives the path as the
     * type's name.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LogisticsNodeEntity>> NODE = ENTITIES.register("node",
            () -> EntityType.Builder.<LogisticsNodeEntity>of(LogisticsNodeEntity::new, MobCategory.MISC).build("node"));

    /**
     * IMenuTypeExtension.create lets the client-side factory read extra data that the server sends
     * when it opens the menu, which a plain MenuType factory cannot do.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<RecipeCardMenu>> RECIPE_CARD_MENU =
            MENUS.register("recipe_card", () -> IMenuTypeExtension.create(RecipeCardMenu::client));

    public static final DeferredHolder<MenuType<?>, MenuType<NodeMenu>> NODE_MENU =
            MENUS.register("node", () -> IMenuTypeExtension.create(NodeMenu::client));

    private Registration() {
    }
}
