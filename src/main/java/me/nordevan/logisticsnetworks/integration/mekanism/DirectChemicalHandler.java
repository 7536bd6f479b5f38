/*
 * Adapts a StorageEndpoint to Mekanism's chemical handler interface. Insertions go straight to the
 * endpoint whichever tank is named, while extraction works only when exporting, through tanks
 * taken from a list of exportable chemicals that is read once and then cached. The constructor and
 * the endpoint reads and writes check that they run on the server thread.
 */
package me.nordevan.logisticsnetworks.integration.mekanism;

import java.util.List;

import me.nordevan.logisticsnetworks.integration.storage.StorageEndpoint;
import me.nordevan.logisticsnetworks.logic.async.ThreadGuard;

import mekanism.api.Action;
import mekanism.api.MekanismAPI;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;

import net.minecraft.resources.ResourceLocation;

/**
 * A storage endpoint exposed as a Mekanism {@link IChemicalHandler}. When exporting, each
 * exportable chemical shows up as its own tank.
 */
public final class DirectChemicalHandler implements IChemicalHandler {
    private final StorageEndpoint endpoint;
    private final boolean exporting;
    /**
     * Filled on first use and never refreshed, so tank indices stay stable for this handler's
     * lifetime.
     */
    private List<ChemicalStack> exports;

    private DirectChemicalHandler(StorageEndpoint endpoint, boolean exporting) {
        ThreadGuard.requireServerThread();
        this.endpoint = endpoint;
        this.exporting = exporting;
    }

    public static IChemicalHandler of(StorageEndpoint endpoint, boolean exporting) {
        return new DirectChemicalHandler(endpoint, exporting);
    }

    public static boolean shareNetwork(IChemicalHandler first, IChemicalHandler second) {
        // True only when both handlers are this class and their endpoints return the same network
        // identity object, compared by reference.
        return first instanceof DirectChemicalHandler a && second instanceof DirectChemicalHandler b
                && a.endpoint.networkIdentity() == b.endpoint.networkIdentity();
    }

    /** Stock of one chemical at the endpoint this handler taps. */
    long count(String chemicalId) {
        ThreadGuard.requireServerThread();
        // The one-unit stack serves only as a type key for the count.
        Chemical chemical = MekanismAPI.CHEMICAL_REGISTRY.get(ResourceLocation.parse(chemicalId));
        return endpoint.chemicalCount(new ChemicalStack(chemical, 1));
    }

    private List<ChemicalStack> exports() {
        ThreadGuard.requireServerThread();
        if (exports == null)
            exports = exporting ? endpoint.exportableChemicals() : List.of();
        return exports;
    }

    @Override
    public int getChemicalTanks() {
        // Reports at least one tank even when nothing is exported, so an import-only handler still
        // shows a tank.
        return Math.max(1, exports().size());
    }

    @Override
    public ChemicalStack getChemicalInTank(int tank) {
        if (tank < 0 || tank >= exports().size() || !endpoint.isValid())
            return ChemicalStack.EMPTY;
        // Returns a copy, so callers cannot alter the cached list.
        return exports().get(tank).copy();
    }

    @Override
    public void setChemicalInTank(int tank, ChemicalStack stack) {
    }

    @Override
    public long getChemicalTankCapacity(int tank) {
        return Long.MAX_VALUE;
    }

    @Override
    public boolean isValid(int tank, ChemicalStack stack) {
        return !stack.isEmpty() && endpoint.isValid();
    }

    @Override
    public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) {
        // The tank index is ignored, and all insertions go to the endpoint as a whole.
        return insertChemical(stack, action);
    }

    @Override
    public ChemicalStack insertChemical(ChemicalStack stack, Action action) {
        ThreadGuard.requireServerThread();
        if (stack.isEmpty() || !endpoint.isValid())
            return stack;
        long inserted = endpoint.insertChemical(stack, stack.getAmount(), action.simulate());
        // Returns the remainder: offering 1000 when the endpoint takes 600 gives back 400, and a
        // simulated call uses the same math.
        return stack.copyWithAmount(stack.getAmount() - inserted);
    }

    @Override
    public ChemicalStack extractChemical(int tank, long amount, Action action) {
        ThreadGuard.requireServerThread();
        if (!exporting || amount <= 0 || tank < 0 || tank >= exports().size())
            return ChemicalStack.EMPTY;
        ChemicalStack stored = exports().get(tank);
        // The result carries the amount the endpoint actually gave, which may be less than
        // requested.
        return stored.copyWithAmount(endpoint.extractChemical(stored, amount, action.simulate()));
    }
}
