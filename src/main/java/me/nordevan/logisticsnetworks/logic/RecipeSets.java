/*
 * Moves whole recipe sets from a source to a list of endpoints. For each card it builds one lane
 * per ingredient kind and picks the endpoints that serve every kind. It limits the set count by
 * the remaining budget, the operation cap and each lane's availability. deal then spreads the sets
 * over the chosen endpoints according to the distribution mode, and place makes each target's move
 * all-or-nothing across lanes through fit, move, rollback and commit. The budget and the return
 * value are both counted in sets.
 */
package me.nordevan.logisticsnetworks.logic;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import me.nordevan.logisticsnetworks.component.RecipeCardData;
import me.nordevan.logisticsnetworks.data.DistributionMode;
import me.nordevan.logisticsnetworks.data.FlowResource;
import me.nordevan.logisticsnetworks.data.IoSide;
import me.nordevan.logisticsnetworks.filter.FilterItemData;
import me.nordevan.logisticsnetworks.integration.mekanism.ChemicalLane;
import me.nordevan.logisticsnetworks.upgrade.NodeUpgradeData;

import mekanism.api.chemical.IChemicalHandler;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

public final class RecipeSets {
    /**
     * Returns how many sets were actually placed at the given index.
     */
    public interface SetMove {
        int apply(int target, int sets);
    }

    /**
     * Passed to each lane's commit and told the target index, resource and amount.
     */
    public interface Listener {
        void moved(int target, FlowResource resource, long amount);
    }

    /** {@code spill} drops the items that neither the source nor a target takes back. */
    public record Source(@Nullable IItemHandler items, @Nullable IFluidHandler fluids, @Nullable IChemicalHandler chemicals,
                         Consumer<ItemStack> spill) {}

    private RecipeSets() {}

    /**
     * Keeps filter-slot order and duplicates, so a card held twice is processed twice.
     */
    public static List<RecipeCardData> cards(ItemStack[] filters) {
        List<RecipeCardData> cards = new ArrayList<>();
        for (ItemStack filter : filters) {
            cards.addAll(FilterItemData.recipeCards(filter));
        }
        return cards;
    }

    public static Set<RecipeCardData.Kind> kinds(List<RecipeCardData> cards) {
        Set<RecipeCardData.Kind> kinds = EnumSet.noneOf(RecipeCardData.Kind.class);
        for (RecipeCardData card : cards) {
            for (RecipeCardData.Ingredient ingredient : card.ingredients()) kinds.add(ingredient.kind());
        }
        return kinds;
    }

    /**
     * Only ingredients that name a side contribute; ingredients with an empty side go to the
     * default handler.
     */
    public static Set<IoSide> sides(List<RecipeCardData> cards, RecipeCardData.Kind kind) {
        Set<IoSide> sides = EnumSet.noneOf(IoSide.class);
        for (RecipeCardData card : cards)
            for (RecipeCardData.Ingredient ingredient : card.ingredients())
                if (ingredient.kind() == kind) ingredient.side().ifPresent(sides::add);
        return sides;
    }

    public static int transfer(Source source, List<RecipeEndpoint> endpoints, List<RecipeCardData> cards, int budget,
                               int speedStacks, DistributionMode mode, @Nullable Listener listener,
                               HolderLookup.Provider lookup, FilterItemData.ReadCache cache) {
        // blockers gathers every distinct ingredient of every card. A blocking card skips any
        // target that already holds any of them, not only its own ingredients.
        List<RecipeCardData.Ingredient> blockers = new ArrayList<>();
        for (RecipeCardData card : cards) {
            for (RecipeCardData.Ingredient ingredient : card.ingredients()) if (!blockers.contains(ingredient)) blockers.add(ingredient);
        }
        int moved = 0;
        for (RecipeCardData card : cards) {
            if (moved >= budget) break;
            List<RecipeLane> lanes = lanes(source, card, endpoints, lookup, cache);
            List<Integer> usable = usable(card, endpoints);
            // A card is skipped when a kind it needs has no source handler, since lanes is then
            // empty. It is also skipped when it has no ingredients, or when no endpoint serves all
            // its kinds.
            if (lanes.isEmpty() || usable.isEmpty()) continue;
            // Starts from the remaining budget, which is positive here, and shrinks to what every
            // lane can supply.
            int sets = setsPerOp(budget - moved, card, speedStacks);
            for (RecipeLane lane : lanes) sets = Math.min(sets, lane.available(sets));
            if (sets <= 0) continue;
            List<RecipeCardData.Ingredient> blocking = card.blocking() ? blockers : null;
            moved += deal(mode, usable.size(), sets, (target, count) ->
                place(lanes, usable.get(target), count, blocking, endpoints, listener, lookup));
        }
        return moved;
    }

    /**
     * Each kind the card uses limits the count to its operation cap divided by the per-set amount,
     * floored at 1. For example, if the cap returns 64 and a set needs 4 items, the limit is 16,
     * so with a budget of 64 the result is 16. The result is never below 1, even for a budget of
     * 0.
     */
    public static int setsPerOp(int budget, RecipeCardData card, int speedStacks) {
        long sets = budget;
        for (RecipeCardData.Kind kind : RecipeCardData.Kind.values()) {
            long amount = card.amount(kind);
            if (amount > 0) sets = Math.min(sets, Math.max(1L,
                NodeUpgradeData.getOperationCap(kind.channel, speedStacks) / amount));
        }
        return (int) Math.max(1L, sets);
    }

    /**
     * ROUND_ROBIN splits the sets through EvenSplit. PRIORITY_ROBIN gives everything to the first
     * target that takes any. Every other mode fills targets in order until the sets run out.
     */
    static int deal(DistributionMode mode, int targets, int sets, SetMove move) {
        return switch (mode) {
            case ROUND_ROBIN -> (int) EvenSplit.deal(targets, sets,
                (target, count) -> move.apply(target, (int) count));
            case PRIORITY_ROBIN -> firstTaker(targets, sets, move);
            default -> inOrder(targets, sets, move);
        };
    }

    /**
     * Builds lanes in Kind.values() order, one for each kind that has at least one ingredient. If
     * a needed kind has no source handler, the whole card gets an empty list rather than a partial
     * one.
     */
    private static List<RecipeLane> lanes(Source source, RecipeCardData card, List<RecipeEndpoint> endpoints,
                                          HolderLookup.Provider lookup, FilterItemData.ReadCache cache) {
        List<RecipeLane> lanes = new ArrayList<>(3);
        for (RecipeCardData.Kind kind : RecipeCardData.Kind.values()) {
            List<RecipeCardData.Ingredient> part = card.ingredients().stream()
                .filter(ingredient -> ingredient.kind() == kind).toList();
            if (part.isEmpty()) continue;
            RecipeLane lane = switch (kind) {
                case ITEM -> source.items() == null ? null
                    : new ItemLane(source.items(), source.spill(), part, endpoints, lookup, cache);
                case FLUID -> source.fluids() == null ? null
                    : new FluidLane(source.fluids(), part, endpoints, lookup, cache);
                case CHEMICAL -> source.chemicals() == null ? null
                    : new ChemicalLane(source.chemicals(), part, endpoints, cache);
            };
            if (lane == null) return List.of();
            lanes.add(lane);
        }
        return lanes;
    }

    /**
     * The index that deal passes to a move is a position in this list, which place maps back to an
     * endpoint index.
     */
    private static List<Integer> usable(RecipeCardData card, List<RecipeEndpoint> endpoints) {
        Set<RecipeCardData.Kind> needs = kinds(List.of(card));
        List<Integer> usable = new ArrayList<>();
        for (int i = 0; i < endpoints.size(); i++) if (endpoints.get(i).serves(needs)) usable.add(i);
        return usable;
    }

    /**
     * fit shrinks as it passes through the lanes. For example, with 8 sets where the item lane
     * fits 8 and the fluid lane fits 3, all lanes move 3. Nothing is committed until every lane
     * has moved.
     */
    private static int place(List<RecipeLane> lanes, int target, int sets, @Nullable List<RecipeCardData.Ingredient> blockers,
                             List<RecipeEndpoint> endpoints, @Nullable Listener listener, HolderLookup.Provider lookup) {
        if (blockers != null && holds(endpoints.get(target), blockers, lookup)) return 0;
        int fit = sets;
        for (RecipeLane lane : lanes) {
            fit = Math.min(fit, lane.fit(target, fit));
            if (fit == 0) return 0;
        }
        for (int i = 0; i < lanes.size(); i++) {
            if (lanes.get(i).move(target, fit)) continue;
            // The failed lane is rolled back along with every lane before it.
            for (int done = i; done >= 0; done--) lanes.get(done).rollback(target);
            return 0;
        }
        for (RecipeLane lane : lanes) lane.commit(target, listener);
        return fit;
    }

    private static boolean holds(RecipeEndpoint endpoint, List<RecipeCardData.Ingredient> blockers, HolderLookup.Provider lookup) {
        return endpoint.itemTargets().stream().anyMatch(to -> ItemLane.holds(to.handler(), blockers, lookup))
            || endpoint.fluidTargets().stream().anyMatch(to -> FluidLane.holds(to.handler(), blockers))
            || endpoint.chemicalTargets().stream().anyMatch(to -> ChemicalLane.holds(to.handler(), blockers));
    }

    /**
     * Stops at the first target that accepts any sets, so later targets get nothing in this call.
     */
    private static int firstTaker(int targets, int sets, SetMove move) {
        for (int target = 0; target < targets; target++) {
            int moved = move.apply(target, sets);
            if (moved > 0) return moved;
        }
        return 0;
    }

    /**
     * Each target gets what is still left. For example, with 10 sets where target 0 takes 6 and
     * target 1 takes 4, the loop ends and 10 is returned.
     */
    private static int inOrder(int targets, int sets, SetMove move) {
        int left = sets;
        for (int target = 0; target < targets && left > 0; target++) left -= move.apply(target, left);
        return sets - left;
    }
}
