package me.nordevan.logisticsnetworks.integration.storage;

import java.util.List;

import me.nordevan.logisticsnetworks.component.RecipeCardData;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;

/** Linked storage networks (AE2, Refined Storage) and their recipe patterns. */
public final class LinkedStorage {
    private LinkedStorage() {
    }

    /** One output of a pattern. */
    public record PatternOutput(ItemStack item, int amount) {
    }

    public static boolean isBackendLoaded(StorageBackend backend) {
        return ModList.get().isLoaded(backend.modId);
    }

    /** The pattern's inputs as card rows; empty for anything no loaded backend reads. */
    public static List<RecipeCardData.Ingredient> readPatternIngredients(ItemStack pattern, Level level) {
        return List.of();
    }

    public static List<PatternOutput> readPatternOutputs(ItemStack pattern, Level level) {
        return List.of();
    }
}
