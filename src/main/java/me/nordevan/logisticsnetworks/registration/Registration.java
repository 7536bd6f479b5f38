package me.nordevan.logisticsnetworks.registration;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class Registration {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "logisticsnetworks");

    public static final DeferredHolder<Item, Item> SMALL_FILTER =
            ITEMS.register("small_filter", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> MOD_FILTER =
            ITEMS.register("mod_filter", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> NAME_FILTER =
            ITEMS.register("name_filter", () -> new Item(new Item.Properties()));

    private Registration() {
    }
}
