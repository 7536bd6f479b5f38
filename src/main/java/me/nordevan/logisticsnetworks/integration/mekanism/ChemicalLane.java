/*
 * Moves Mekanism chemicals for a recipe card's ingredients from one source handler into endpoint
 * handlers, counted in whole sets. The constructor resolves each ingredient to a per-set stack and
 * merges stacks of the same chemical into totals. available probes the source for how many sets it
 * can supply, and fit narrows that count by each target's filter and simulated acceptance. move
 * performs the transfer ingredient by ingredient and records each transfer in pending, which
 * rollback undoes and commit reports; one of the two should follow each move, because pending
 * keeps growing until it is cleared.
 */
package me.nordevan.logisticsnetworks.integration.mekanism;

import java.util.ArrayList;
import java.util.List;

import me.nordevan.logisticsnetworks.component.RecipeCardData;
import me.nordevan.logisticsnetworks.data.FlowResource;
import me.nordevan.logisticsnetworks.filter.FilterItemData;
import me.nordevan.logisticsnetworks.logic.FilterLogic;
import me.nordevan.logisticsnetworks.logic.RecipeEndpoint;
import me.nordevan.logisticsnetworks.logic.RecipeLane;
import me.nordevan.logisticsnetworks.logic.RecipeSets;

import mekanism.api.Action;
import mekanism.api.MekanismAPI;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public final class ChemicalLane implements RecipeLane {
    private final IChemicalHandler source;
    private final List<RecipeCardData.Ingredient> ingredients;
    /**
     * One per-set stack per ingredient, in the same order, so index i in wanted and in ingredients
     * refers to the same ingredient; ids that do not resolve become empty stacks.
     */
    private final List<ChemicalStack> wanted;
    /** Same-type ingredients combined, so the source is probed for their summed amount. */
    private final List<ChemicalStack> totals = new ArrayList<>();
    private final List<RecipeEndpoint> endpoints;
    private final FilterItemData.ReadCache cache;
    /**
     * Transfers made by move since the last rollback or commit, kept so they can be undone or
     * reported.
     */
    private final List<Moved> pending = new ArrayList<>();

    public ChemicalLane(IChemicalHandler source, List<RecipeCardData.Ingredient> ingredients,
            List<RecipeEndpoint> endpoints, FilterItemData.ReadCache cache) {
        this.source = source;
        this.ingredients = ingredients;
        this.wanted = ingredients.stream().map(i -> stack(i.chemical().get(), i.count())).toList();
        this.endpoints = endpoints;
        this.cache = cache;
        // Example: two ingredients needing 100 and 50 of the same chemical become one total of
        // 150, so available asks the source for 150 per set rather than checking each amount on
        // its own.
        for (ChemicalStack want : wanted) {
            int at = indexOf(want);
            if (at < 0)
                totals.add(want);
            else
                totals.set(at, want.copyWithAmount(totals.get(at).getAmount() + want.getAmount()));
        }
    }

    /**
     * Matches by chemical type only, ignoring amount; returns -1 when the chemical has no total
     * yet.
     */
    private int indexOf(ChemicalStack want) {
        for (int i = 0; i < totals.size(); i++) {
            if (ChemicalStack.isSameChemical(totals.get(i), want))
                return i;
        }
        return -1;
    }

    @Override
    public int available(int cap) {
        // Starts at cap and only shrinks. For each total, simulates extracting total times sets
        // and divides by the per-set amount: with cap 8, a total of 150 and a source yielding
        // 1000, sets becomes 1000 / 150 = 6, and later totals are probed at 6.
        long sets = cap;
        for (ChemicalStack want : totals) {
            // An unknown or blacklisted chemical can never be supplied, so no sets are available.
            if (want.isEmpty() || want.is(ChemicalTransferHelper.RESOURCE_BLACKLIST_CHEMICALS))
                return 0;
            sets = Math.min(sets, source.extractChemical(scaled(want, sets), Action.SIMULATE).getAmount() / want.getAmount());
        }
        // sets never exceeds cap, so the cast keeps the value.
        return (int) sets;
    }

    @Override
    public int fit(int target, int sets) {
        // Starts from what the source can supply, capped at sets. Each ingredient needs a target
        // on its side whose filter accepts the chemical, otherwise the answer is 0. Example: with
        // fit 6 and 100 per set, the simulated insert of 600 leaves 250, so 350 is accepted and
        // fit drops to 350 / 100 = 3.
        long fit = available(sets);
        for (int i = 0; i < wanted.size(); i++) {
            RecipeEndpoint.Chemicals to = target(target, i);
            ChemicalStack want = wanted.get(i);
            if (fit == 0 || to == null
                    || !FilterLogic.matchesChemical(to.filters(), to.mode(), ChemicalTransferHelper.getChemicalId(want), cache))
                return 0;
            ChemicalStack request = scaled(want, fit);
            long accepted = request.getAmount() - to.handler().insertChemical(request, Action.SIMULATE).getAmount();
            fit = Math.min(fit, accepted / want.getAmount());
        }
        return (int) fit;
    }

    @Override
    public boolean move(int target, int sets) {
        // Per ingredient, a simulated insert of the full amount must leave nothing, or the move
        // stops before anything is extracted for that ingredient.
        for (int i = 0; i < wanted.size(); i++) {
            IChemicalHandler to = target(target, i).handler();
            ChemicalStack request = scaled(wanted.get(i), sets);
            if (!to.insertChemical(request, Action.SIMULATE).isEmpty())
                return false;
            ChemicalStack pulled = source.extractChemical(request, Action.EXECUTE);
            // If nothing could be pulled, rest stays empty and moved comes out as 0.
            ChemicalStack rest = pulled.isEmpty() ? ChemicalStack.EMPTY : to.insertChemical(pulled, Action.EXECUTE);
            if (!rest.isEmpty())
                source.insertChemical(rest, Action.EXECUTE);
            long moved = pulled.getAmount() - rest.getAmount();
            if (moved > 0)
                pending.add(new Moved(pulled.copyWithAmount(moved), to));
            // A short transfer returns false, while earlier ingredients stay moved and listed in
            // pending for rollback.
            if (moved < request.getAmount())
                return false;
        }
        return true;
    }

    @Nullable
    private RecipeEndpoint.Chemicals target(int endpoint, int ingredient) {
        return endpoints.get(endpoint).chemicals(ingredients.get(ingredient).side());
    }

    @Override
    public void rollback(int target) {
        // Each recorded stack is pulled back from its target into the source; anything the source
        // will not take is reinserted into the target, so no chemical is dropped.
        for (Moved moved : pending) {
            IChemicalHandler to = moved.to();
            ChemicalStack back = to.extractChemical(moved.stack(), Action.EXECUTE);
            ChemicalStack stuck = back.isEmpty() ? back : source.insertChemical(back, Action.EXECUTE);
            if (!stuck.isEmpty())
                to.insertChemical(stuck, Action.EXECUTE);
        }
        pending.clear();
    }

    @Override
    public void commit(int target, @Nullable RecipeSets.Listener listener) {
        if (listener != null) {
            for (Moved moved : pending)
                listener.moved(target, new FlowResource.Chemical(ChemicalTransferHelper.getChemicalId(moved.stack())),
                        moved.stack().getAmount());
        }
        pending.clear();
    }

    /**
     * True when any tank of the handler holds a chemical named by one of the blocking
     * ingredients.
     */
    public static boolean holds(IChemicalHandler handler, List<RecipeCardData.Ingredient> blockers) {
        for (int tank = 0; tank < handler.getChemicalTanks(); tank++) {
            String id = ChemicalTransferHelper.getChemicalId(handler.getChemicalInTank(tank));
            // Tanks whose chemical yields no id are skipped.
            if (id != null) {
                for (RecipeCardData.Ingredient blocker : blockers) {
                    if (blocker.chemical().filter(id::equals).isPresent())
                        return true;
                }
            }
        }
        return false;
    }

    private record Moved(ChemicalStack stack, IChemicalHandler to) {
    }

    /**
     * A malformed id or an unregistered chemical gives an empty stack, which available then treats
     * as never suppliable.
     */
    private static ChemicalStack stack(String id, long amount) {
        ResourceLocation key = ResourceLocation.tryParse(id);
        return key == null ? ChemicalStack.EMPTY
                : MekanismAPI.CHEMICAL_REGISTRY.getHolder(key).map(holder -> new ChemicalStack(holder, amount))
                        .orElse(ChemicalStack.EMPTY);
    }

    /**
     * Per-set amount times set count, for example 150 × 6 = 900.
     */
    private static ChemicalStack scaled(ChemicalStack want, long sets) {
        return want.copyWithAmount(want.getAmount() * sets);
    }
}
