// Stand-in for Minecraft's Items: air, the barrier and a few plain items and buckets.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluids;

public final class Items {
    public static final Item AIR = register("air");
    public static final Item BARRIER = register("barrier");
    public static final Item STONE = register("stone");
    public static final Item OAK_PLANKS = register("oak_planks");
    public static final Item BIRCH_PLANKS = register("birch_planks");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item DIAMOND_SWORD = register("diamond_sword");
    /**
     * This is a plain Item here, while Minecraft makes the empty bucket a BucketItem holding
     * Fluids.EMPTY.
     */
    public static final Item BUCKET = register("bucket");
    public static final Item WATER_BUCKET = Registry.register(BuiltInRegistries.ITEM,
            ResourceLocation.withDefaultNamespace("water_bucket"), new BucketItem(Fluids.WATER, new Item.Properties()));

    private Items() {
    }

    private static Item register(String name) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name),
                new Item(new Item.Properties()));
    }
}
