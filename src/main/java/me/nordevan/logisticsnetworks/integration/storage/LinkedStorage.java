/*
 * Single entry point to AE2 and Refined Storage networks. It finds the endpoint behind a block,
 * wraps endpoints in the direct item and fluid handlers, and reads recipe patterns into card
 * ingredients and outputs. Each lookup asks AE2 first, and only if that mod is loaded. It falls
 * back to Refined Storage when AE2 gives nothing, and a backend whose mod is not loaded is never
 * called.
 */
package me.nordevan.logisticsnetworks.integration.storage;

import java.util.List;
import java.util.Objects;

import me.nordevan.logisticsnetworks.component.RecipeCardData;
import me.nordevan.logisticsnetworks.integration.mekanism.ChemicalTransferHelper;
import me.nordevan.logisticsnetworks.integration.refinedstorage.RefinedStorageEndpoint;

import mekanism.api.chemical.ChemicalStack;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/** Linked storage networks (AE2, Refined Storage): the one a node faces, and their recipe patterns. */
public final class LinkedStorage {
    private LinkedStorage() {
    }

    /** One output of a pattern. */
    public record PatternOutput(ItemStack item, int amount) {
    }

    /** A pattern's inputs and outputs as item, fluid and chemical stacks with their amounts. */
    record Decoded(List<Object> inputs, List<Object> outputs) {
    }

    /**
     * Checked against the mod list on every call, by the backend's mod id.
     */
    public static boolean isBackendLoaded(StorageBackend backend) {
        return ModList.get().isLoaded(backend.modId);
    }

    /** The storage network behind the block at {@code pos}, reached from {@code side}; null for any other block. */
    public static @Nullable StorageEndpoint endpoint(Level level, BlockPos pos, @Nullable Direction side) {
        BlockEntity block = level.getBlockEntity(pos);
        // A block without a block entity cannot front a network.
        if (block == null) return null;
        // AE2 takes precedence. Refined Storage is tried only when AE2 is absent or does not
        // recognise the block, and the side is passed only to AE2.
        StorageEndpoint endpoint = isBackendLoaded(StorageBackend.AE2) ? Ae2Endpoint.of(block, side) : null;
        if (endpoint == null && isBackendLoaded(StorageBackend.REFINED_STORAGE)) endpoint = RefinedStorageEndpoint.of(block);
        return endpoint;
    }

    public static IItemHandler items(StorageEndpoint endpoint, boolean exporting) {
        // The exporting flag decides whether the handler offers the network's items as slots.
        return new DirectItemHandler(endpoint, exporting);
    }

    public static IFluidHandler fluids(StorageEndpoint endpoint, boolean exporting) {
        return new DirectFluidHandler(endpoint, exporting);
    }

    /**
     * Returns null when no loaded backend reads the pattern; both pattern readers go through here.
     */
    private static @Nullable Decoded decode(ItemStack pattern, Level level) {
        Decoded decoded = isBackendLoaded(StorageBackend.AE2) ? Ae2Endpoint.decode(pattern, level) : null;
        if (decoded == null && isBackendLoaded(StorageBackend.REFINED_STORAGE)) {
            List<List<Object>> lists = RefinedStorageEndpoint.decode(pattern, level);
            // Refined Storage returns two lists: index 0 holds the inputs and index 1 the outputs.
            decoded = lists == null ? null : new Decoded(lists.get(0), lists.get(1));
        }
        return decoded;
    }

    /** The pattern's inputs as card rows; empty for anything no loaded backend reads. */
    public static List<RecipeCardData.Ingredient> readPatternIngredients(ItemStack pattern, Level level) {
        Decoded decoded = decode(pattern, level);
        // Each input is mapped by its runtime type. Unknown types, and chemicals that give no
        // ingredient, become null and are dropped by the nonNull filter.
        return decoded == null ? List.of() : decoded.inputs().stream().map(input -> switch (input) {
            case ItemStack item -> RecipeCardData.Ingredient.ofItem(item, item.getCount());
            case FluidStack fluid -> RecipeCardData.Ingredient.ofFluid(fluid);
            case ChemicalStack chemical -> ChemicalTransferHelper.recipeIngredient(chemical).orElse(null);
            default -> null;
        }).filter(Objects::nonNull).toList();
    }

    /** The pattern's item outputs. */
    public static List<PatternOutput> readPatternOutputs(ItemStack pattern, Level level) {
        Decoded decoded = decode(pattern, level);
        // Only non-empty item outputs are kept, so fluid and chemical outputs are dropped. The
        // count is moved into the amount: four planks become a one-plank stack with amount 4.
        return decoded == null ? List.of() : decoded.outputs().stream()
                .filter(output -> output instanceof ItemStack item && !item.isEmpty())
                .map(output -> new PatternOutput(((ItemStack) output).copyWithCount(1), ((ItemStack) output).getCount()))
                .toList();
    }
}
