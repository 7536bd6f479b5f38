/*
 * Presents a storage endpoint through NeoForge's fluid handler interface. The exported fluids are
 * snapshotted once, when the handler is built, and that snapshot drives the tank count, the tank
 * contents and what may be drained. Fills ignore tanks and go straight to the endpoint, which
 * reports how much it took. A drain needs the requested fluid to be in the snapshot, and the
 * amount returned is whatever the endpoint actually gave.
 */
package me.nordevan.logisticsnetworks.integration.storage;

import java.util.List;

import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/** A storage endpoint as a fluid handler: when exporting, one tank per fluid the network offers. */
final class DirectFluidHandler implements IFluidHandler, DirectStorageHandlers.Direct {
    private final StorageEndpoint endpoint;
    /**
     * Fixed when the handler is built and empty for an import handler, which then shows one empty
     * tank and drains nothing.
     */
    private final List<FluidStack> exports;

    DirectFluidHandler(StorageEndpoint endpoint, boolean exporting) {
        this.endpoint = endpoint;
        this.exports = exporting ? endpoint.exportableFluids() : List.of();
    }

    @Override
    public StorageEndpoint endpoint() {
        return endpoint;
    }

    @Override
    public int getTanks() {
        // The count never drops to zero: with no exports there is still one tank to fill, and
        // three exported fluids give three tanks.
        return Math.max(1, exports.size());
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        // The copy keeps callers from changing the snapshot; an index past it, or an invalid
        // endpoint, reads as empty.
        return tank < exports.size() && endpoint.isValid() ? exports.get(tank).copy() : FluidStack.EMPTY;
    }

    @Override
    public int getTankCapacity(int tank) {
        // No per-tank limit applies; the endpoint's insert result decides how much fits.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack stack) {
        return !stack.isEmpty() && endpoint.isValid();
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        if (resource.isEmpty() || !endpoint.isValid()) return 0;
        // The tank is ignored; the endpoint's inserted amount is narrowed to int as the interface
        // requires.
        return (int) endpoint.insertFluid(resource, resource.getAmount(), action.simulate());
    }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        // Only fluids in the export snapshot, matched by fluid and components, can be drained, so
        // an import handler drains nothing.
        if (resource.isEmpty() || exports.stream().noneMatch(f -> FluidStack.isSameFluidSameComponents(f, resource))) {
            return FluidStack.EMPTY;
        }
        long taken = endpoint.extractFluid(resource, resource.getAmount(), action.simulate());
        // Gives the requested fluid with the amount the endpoint gave; asking for 1000 when 400 is
        // held returns 400.
        return taken <= 0 ? FluidStack.EMPTY : resource.copyWithAmount((int) taken);
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        // An unspecified drain takes the first exported fluid, up to maxDrain, through the
        // fluid-specific drain above.
        return exports.isEmpty() ? FluidStack.EMPTY : drain(exports.getFirst().copyWithAmount(maxDrain), action);
    }
}
