/*
 * Moves one recipe order's fluids from a single source handler into a chosen endpoint, counting
 * orders in whole sets. `available` bounds the sets by what the source can drain of each fluid's
 * summed draw. `fit` narrows that by each ingredient's target filter and simulated fill. `move`
 * drains then fills per ingredient, recording each fill in `pending`. After a move, `rollback`
 * drains the recorded fills back into the source and `commit` reports them; both clear `pending`.
 */
package me.nordevan.logisticsnetworks.logic;

import java.util.ArrayList;
import java.util.List;

import me.nordevan.logisticsnetworks.component.RecipeCardData;
import me.nordevan.logisticsnetworks.data.FlowResource;
import me.nordevan.logisticsnetworks.filter.FilterItemData;
import me.nordevan.logisticsnetworks.registration.ModTags;

import net.minecraft.core.HolderLookup;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

/// The fluid lane for one source handler: every ingredient must fit
/// the chosen endpoint's handler for that ingredient's side or the
/// order takes nothing. Delivery drains first, then fills; whatever
/// the target refuses goes back into the source.
final class FluidLane implements RecipeLane {
    private final IFluidHandler source;
    private final List<RecipeCardData.Ingredient> ingredients;
    private final List<FluidStack> wanted;
    /// The whole order's draw per fluid summed: two ingredients on one
    /// fluid draw from the same tanks.
    private final List<FluidStack> totals = new ArrayList<>();
    private final List<RecipeEndpoint> endpoints;
    private final HolderLookup.Provider provider;
    private final FilterItemData.ReadCache cache;
    private final List<Moved> pending = new ArrayList<>();

    FluidLane(IFluidHandler source, List<RecipeCardData.Ingredient> ingredients,
              List<RecipeEndpoint> endpoints, HolderLookup.Provider provider,
              FilterItemData.ReadCache cache) {
        this.source = source;
        this.ingredients = ingredients;
        this.wanted = ingredients.stream().map(ingredient -> ingredient.fluidStack(ingredient.count())).toList();
        this.endpoints = endpoints;
        this.provider = provider;
        this.cache = cache;
        // Ingredients on the same fluid with the same components merge into one total, e.g. water
        // 100 and water 100 plus lava 50 give water 200 and lava 50.
        for (FluidStack want : wanted) {
            int at = indexOf(want);
            if (at < 0) {
                totals.add(want);
            } else {
                totals.set(at, want.copyWithAmount(totals.get(at).getAmount() + want.getAmount()));
            }
        }
    }

    @Override
    public int available(int cap) {
        int sets = cap;
        for (FluidStack want : totals) {
            // One empty or blacklisted fluid makes the whole order unavailable.
            if (want.isEmpty() || want.is(ModTags.RESOURCE_BLACKLIST_FLUIDS)) {
                return 0;
            }
            // Each fluid narrows the count: with cap 10 and water 200 per set, a simulated drain
            // of 2000 that yields 700 leaves 700 / 200 = 3 sets.
            sets = Math.min(sets,
                    source.drain(scaled(want, sets), IFluidHandler.FluidAction.SIMULATE).getAmount()
                            / want.getAmount());
        }
        return sets;
    }

    @Override
    public int fit(int target, int sets) {
        // The source bound uses the summed totals, so a fluid shared by several ingredients is not
        // counted twice.
        int fit = available(sets);
        for (int i = 0; i < wanted.size() && fit > 0; i++) {
            var to = target(target, i);
            FluidStack want = wanted.get(i);
            // A missing face for the ingredient's side or a filter mismatch rejects this endpoint
            // outright instead of only lowering the count.
            if (to == null || !FilterLogic.matchesFluid(to.filters(), to.mode(), want, provider, cache)) {
                return 0;
            }
            fit = Math.min(fit, to.handler().fill(scaled(want, fit), IFluidHandler.FluidAction.SIMULATE)
                    / want.getAmount());
        }
        return fit;
    }

    @Override
    public boolean move(int target, int sets) {
        for (int i = 0; i < wanted.size(); i++) {
            IFluidHandler to = target(target, i).handler();
            FluidStack request = scaled(wanted.get(i), sets);
            // Returning false leaves earlier ingredients' fills in `pending`, so the caller can
            // roll them back.
            if (to.fill(request, IFluidHandler.FluidAction.SIMULATE) < request.getAmount()) {
                return false;
            }
            FluidStack drained = source.drain(request, IFluidHandler.FluidAction.EXECUTE);
            int filled = drained.isEmpty() ? 0 : to.fill(drained, IFluidHandler.FluidAction.EXECUTE);
            // Whatever the real fill refused is returned to the source so it is not lost.
            if (filled < drained.getAmount()) {
                FluidStack leftover = drained.copyWithAmount(drained.getAmount() - filled);
                source.fill(leftover, IFluidHandler.FluidAction.EXECUTE);
            }
            if (filled > 0) {
                // Only the amount that arrived is recorded, so rollback drains exactly that much.
                pending.add(new Moved(drained.copyWithAmount(filled), to));
            }
            if (filled < request.getAmount()) {
                return false;
            }
        }
        return true;
    }

    @Nullable
    private TransferEngine.FluidTransferTarget target(int endpoint, int ingredient) {
        return endpoints.get(endpoint).fluids(ingredients.get(ingredient).side());
    }

    @Override
    public void rollback(int target) {
        for (Moved moved : pending) {
            IFluidHandler to = moved.to();
            // Drains the recorded fill back out; whatever the source will not take is filled back
            // into the target rather than lost.
            FluidStack back = to.drain(moved.stack(), IFluidHandler.FluidAction.EXECUTE);
            int kept = back.isEmpty() ? 0 : source.fill(back, IFluidHandler.FluidAction.EXECUTE);
            if (kept < back.getAmount()) {
                to.fill(back.copyWithAmount(back.getAmount() - kept), IFluidHandler.FluidAction.EXECUTE);
            }
        }
        pending.clear();
    }

    @Override
    public void commit(int target, @Nullable RecipeSets.Listener listener) {
        if (listener != null) {
            for (Moved moved : pending) {
                // The reported amount is the filled amount `move` recorded, one report per
                // recorded fill.
                listener.moved(target, new FlowResource.Fluid(moved.stack()), moved.stack().getAmount());
            }
        }
        pending.clear();
    }

    /// Whether any tank of the handler holds a fluid matching one of
    /// the blockers.
    static boolean holds(IFluidHandler handler, List<RecipeCardData.Ingredient> blockers) {
        for (int tank = 0; tank < handler.getTanks(); tank++) {
            FluidStack stack = handler.getFluidInTank(tank);
            if (stack.isEmpty()) {
                continue;
            }
            for (RecipeCardData.Ingredient blocker : blockers) {
                if (blocker.matches(stack)) {
                    return true;
                }
            }
        }
        return false;
    }

    /// The draw for one fluid at this many sets, saturated at
    /// `Integer.MAX_VALUE` instead of overflowing.
    private static FluidStack scaled(FluidStack want, int sets) {
        // The product is taken in long: 1000 per set times 3,000,000 sets is 3,000,000,000, which
        // clamps to 2,147,483,647.
        return want.copyWithAmount((int) Math.min(Integer.MAX_VALUE, (long) want.getAmount() * sets));
    }

    /**
     * Returns -1 when no total yet has this fluid with the same components.
     */
    private int indexOf(FluidStack want) {
        for (int i = 0; i < totals.size(); i++) {
            if (FluidStack.isSameFluidSameComponents(totals.get(i), want)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * One fill kept for rollback and reporting: the fluid and amount that arrived, and the handler
     * it went into.
     */
    private record Moved(FluidStack stack, IFluidHandler to) {
    }
}
