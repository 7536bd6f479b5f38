// Stand-in for Minecraft's BuiltInRegistries.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class BuiltInRegistries {
    public static final DefaultedRegistry<Item> ITEM =
            new DefaultedRegistry<>(Registries.ITEM, ResourceLocation.withDefaultNamespace("air"));
    public static final DefaultedRegistry<Fluid> FLUID =
            new DefaultedRegistry<>(Registries.FLUID, ResourceLocation.withDefaultNamespace("empty"));
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE =
            new Registry<>(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<MenuType<?>> MENU = new Registry<>(Registries.MENU);
    /**
     * This is a plain registry here. Minecraft's entity type registry is defaulted to pig, so in
     * Minecraft an unknown id falls back to pig, and here it does not.
     */
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE);

    static {
        // The vanilla entries register themselves when their classes load.
        Items.AIR.hashCode();
        Fluids.EMPTY.hashCode();
    }

    private BuiltInRegistries() {
    }
}
