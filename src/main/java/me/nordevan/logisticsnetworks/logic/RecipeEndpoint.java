/*
 * Holds, for one import target, the handlers it offers per resource kind. Each kind has a default
 * handler on the target channel's own side and a map of handlers for the sides named by
 * ingredients. The Optional-side accessors pick one handler for an ingredient. The list methods
 * gather every handler of a kind for the holds checks, while isEmpty and serves decide whether the
 * endpoint is kept and whether a card may use it.
 */
package me.nordevan.logisticsnetworks.logic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import me.nordevan.logisticsnetworks.component.RecipeCardData;
import me.nordevan.logisticsnetworks.data.FilterMode;
import me.nordevan.logisticsnetworks.data.IoSide;

import mekanism.api.chemical.IChemicalHandler;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public record RecipeEndpoint(@Nullable TransferEngine.ItemTransferTarget items,
                             Map<IoSide, TransferEngine.ItemTransferTarget> sidedItems,
                             @Nullable TransferEngine.FluidTransferTarget fluids,
                             Map<IoSide, TransferEngine.FluidTransferTarget> sidedFluids,
                             @Nullable Chemicals chemicals,
                             Map<IoSide, Chemicals> sidedChemicals) {
    /**
     * An empty side selects the default handler. A side missing from the map yields null and never
     * falls back to the default.
     */
    @Nullable
    TransferEngine.ItemTransferTarget items(Optional<IoSide> side) {
        return side.isEmpty() ? items : sidedItems.get(side.get());
    }

    @Nullable
    TransferEngine.FluidTransferTarget fluids(Optional<IoSide> side) {
        return side.isEmpty() ? fluids : sidedFluids.get(side.get());
    }

    @Nullable
    public Chemicals chemicals(Optional<IoSide> side) {
        return side.isEmpty() ? chemicals : sidedChemicals.get(side.get());
    }

    /**
     * Returns the per-side handlers first and the default handler last. The list is new on each
     * call.
     */
    List<TransferEngine.ItemTransferTarget> itemTargets() {
        return all(items, sidedItems);
    }

    List<TransferEngine.FluidTransferTarget> fluidTargets() {
        return all(fluids, sidedFluids);
    }

    List<Chemicals> chemicalTargets() {
        return all(chemicals, sidedChemicals);
    }

    boolean isEmpty() {
        return !has(items, sidedItems) && !has(fluids, sidedFluids) && !has(chemicals, sidedChemicals);
    }

    /**
     * True when each kind in the set has at least one handler, default or per-side. Kinds not in
     * the set are ignored, so an empty set gives true.
     */
    boolean serves(Set<RecipeCardData.Kind> kinds) {
        return (has(items, sidedItems) || !kinds.contains(RecipeCardData.Kind.ITEM))
            && (has(fluids, sidedFluids) || !kinds.contains(RecipeCardData.Kind.FLUID))
            && (has(chemicals, sidedChemicals) || !kinds.contains(RecipeCardData.Kind.CHEMICAL));
    }

    private static boolean has(@Nullable Object main, Map<IoSide, ?> sided) {
        return main != null || !sided.isEmpty();
    }

    private static <T> List<T> all(@Nullable T main, Map<IoSide, T> sided) {
        List<T> all = new ArrayList<>(sided.values());
        if (main != null) all.add(main);
        return all;
    }

    public record Chemicals(IChemicalHandler handler, ItemStack[] filters, FilterMode mode) {}
}
