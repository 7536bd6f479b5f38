/*
 * Tag keys for the items and fluids the network must not move. Both keys use the path
 * "resource_blacklist", which does not clash because each tag key belongs to a single registry.
 */
package me.nordevan.logisticsnetworks.registration;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.material.Fluid;

/** Resources the network never moves. */
public final class ModTags {
    public static final TagKey<Item> RESOURCE_BLACKLIST_ITEMS = TagKey.create(Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("logisticsnetworks", "resource_blacklist"));
    public static final TagKey<Fluid> RESOURCE_BLACKLIST_FLUIDS = TagKey.create(Registries.FLUID,
            ResourceLocation.fromNamespaceAndPath("logisticsnetworks", "resource_blacklist"));

    /**
     * Private so the class cannot be instantiated; only its constants are meant to be used.
     */
    private ModTags() {
    }
}
