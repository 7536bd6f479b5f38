// Stand-in for NeoForge's ItemCapability: an interface that items provide for a stack.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class ItemCapability<T, C> {
    public interface Provider<T, C> {
        @Nullable T getCapability(ItemStack stack, C context);
    }

    private final ResourceLocation name;
    /** Filled by the mods whose items give this capability. */
    public final Map<Item, Provider<T, C>> providers = new HashMap<>();

    private ItemCapability(ResourceLocation name) {
        this.name = name;
    }

    /**
     * Type and context classes are ignored and each call makes a new instance, while NeoForge
     * returns one shared capability per name.
     */
    public static <T, C> ItemCapability<T, C> create(ResourceLocation name, Class<T> type, Class<C> context) {
        return new ItemCapability<>(name);
    }

    public ResourceLocation name() {
        return name;
    }

    public @Nullable T getCapability(ItemStack stack, C context) {
        Provider<T, C> provider = providers.get(stack.getItem());
        return provider == null ? null : provider.getCapability(stack, context);
    }
}
