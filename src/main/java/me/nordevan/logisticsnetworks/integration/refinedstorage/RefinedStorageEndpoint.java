/*
 * Adapts a Refined Storage network to the StorageEndpoint interface through an interface node.
 * Every insert and extract goes through move, which maps the simulate flag to an Action and
 * returns 0 for a null key, a non-positive amount or a missing network. Every listing goes through
 * exportable, which limits the network's stored resources to the interface's requested export
 * resources and converts each with a per-type function. The static decode reads pattern items into
 * input and output stacks without needing an endpoint.
 */
package me.nordevan.logisticsnetworks.integration.refinedstorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import com.refinedmods.refinedstorage.api.autocrafting.Pattern;
import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.impl.node.iface.InterfaceExportState;
import com.refinedmods.refinedstorage.api.network.impl.node.iface.InterfaceNetworkNode;
import com.refinedmods.refinedstorage.api.network.node.NetworkNode;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.root.RootStorage;
import com.refinedmods.refinedstorage.common.autocrafting.PatternItem;
import com.refinedmods.refinedstorage.common.iface.InterfaceBlockEntity;
import com.refinedmods.refinedstorage.common.support.resource.FluidResource;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import me.nordevan.logisticsnetworks.integration.storage.StorageEndpoint;

import mekanism.api.chemical.ChemicalStack;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

/**
 * A Refined Storage network, through the interface (plain or Cable Tiers' tiered) a node faces.
 * What it offers for export is what the interface is set to export, or everything when the
 * interface names nothing. Chemicals need the Refined Storage Mekanism integration.
 */
public final class RefinedStorageEndpoint implements StorageEndpoint {
    /**
     * Only the node is kept; the network is fetched from it on each call, so a node that has left
     * its network shows up as a null storage.
     */
    private final NetworkNode node;
    /**
     * Held as a supplier, so each listing reads the interface's current export slots.
     */
    private final Supplier<InterfaceExportState> exportState;

    private RefinedStorageEndpoint(NetworkNode node, Supplier<InterfaceExportState> exportState) {
        this.node = node;
        this.exportState = exportState;
    }

    /** The endpoint of an interface block; null for any other block. */
    public static @Nullable StorageEndpoint of(BlockEntity block) {
        // Passes a plain interface's node on to the node overload.
        return block instanceof InterfaceBlockEntity iface ? of(iface.getNode()) : null;
    }

    /** A Refined Storage pattern's inputs (the first resource of each) and outputs, as stacks; null for any other stack. */
    public static @Nullable List<List<Object>> decode(ItemStack stack, Level level) {
        // A pattern that does not resolve for this level gives null, the same as a non-pattern
        // item.
        Pattern pattern = stack.getItem() instanceof PatternItem item ? item.getPattern(stack, level).orElse(null) : null;
        if (pattern == null) return null;
        List<Object> inputs = new ArrayList<>();
        // Only the first accepted resource of each ingredient is kept, paired with the
        // ingredient's amount; any alternatives are dropped.
        pattern.ingredients().forEach(input -> inputs.add(stack(input.inputs().getFirst(), input.amount())));
        List<Object> outputs = new ArrayList<>();
        pattern.outputs().forEach(output -> outputs.add(stack(output.resource(), output.amount())));
        // Conversions that gave null are removed, so both lists hold only stacks, either of which
        // may end up empty.
        inputs.removeIf(Objects::isNull);
        outputs.removeIf(Objects::isNull);
        return List.of(inputs, outputs);
    }

    private static @Nullable Object stack(ResourceKey resource, long amount) {
        // Items and fluids convert directly; every other resource goes to the chemical converter,
        // whose null result decode later drops.
        if (resource instanceof ItemResource item) return item.toItemStack(amount);
        if (resource instanceof FluidResource fluid) return fluid.toFluidStack(amount);
        return RefinedStorageChemicals.stack(resource, amount);
    }

    /** The endpoint of an interface node; null for any other node. */
    public static @Nullable StorageEndpoint of(NetworkNode node) {
        // Plain interfaces supply their own export state; any other node is passed to the
        // tiered-interface helper, and a null result means no endpoint.
        Supplier<InterfaceExportState> state = node instanceof InterfaceNetworkNode iface ? iface::getExportState
                : CableTiersInterfaces.exportState(node);
        return state == null ? null : new RefinedStorageEndpoint(node, state);
    }

    private RootStorage storage() {
        return node.getNetwork();
    }

    private long move(@Nullable ResourceKey key, long amount, boolean simulate, boolean insert) {
        // This guard returns 0 before the network is touched, so a stack with no key or a zero
        // amount moves nothing.
        if (key == null || amount <= 0 || storage() == null) return 0;
        Action action = simulate ? Action.SIMULATE : Action.EXECUTE;
        // The result is the amount the network reports as moved, which can be less than the amount
        // asked for.
        return insert ? storage().insert(key, amount, action) : storage().extract(key, amount, action);
    }

    private <T> List<T> exportable(BiFunction<ResourceKey, Long, T> convert) {
        List<ResourceKey> requested = new ArrayList<>();
        InterfaceExportState state = exportState.get();
        // A null state leaves the requested list empty, and slots with no requested resource are
        // skipped.
        for (int slot = 0; state != null && slot < state.getSlots(); slot++) {
            if (state.getRequestedResource(slot) != null) requested.add(state.getRequestedResource(slot));
        }
        List<T> out = new ArrayList<>();
        for (ResourceAmount stored : storage() == null ? List.<ResourceAmount>of() : storage().getAll()) {
            // With nothing requested, every stored resource passes; otherwise only listed ones do.
            // Requested [iron ingot] with iron and gold stored gives only iron. convert returns
            // null for other resource types, and those are dropped.
            T value = requested.isEmpty() || requested.contains(stored.resource())
                    ? convert.apply(stored.resource(), stored.amount()) : null;
            if (value != null) out.add(value);
        }
        return out;
    }

    /**
     * Endpoints on one network share this root storage object as their identity.
     */
    @Override public Object networkIdentity() { return storage(); }
    /**
     * Valid only while the node is active and attached to a network.
     */
    @Override public boolean isValid() { return node.isActive() && storage() != null; }

    @Override
    public List<ItemStack> exportableItems() {
        return exportable((key, amount) -> key instanceof ItemResource item ? item.toItemStack(amount) : null);
    }

    @Override public long insertItem(ItemStack item, long amount, boolean simulate) { return move(ItemResource.ofItemStack(item), amount, simulate, true); }
    @Override public long extractItem(ItemStack item, long amount, boolean simulate) { return move(ItemResource.ofItemStack(item), amount, simulate, false); }

    @Override
    public List<FluidStack> exportableFluids() {
        return exportable((key, amount) -> key instanceof FluidResource fluid ? fluid.toFluidStack(amount) : null);
    }

    @Override public long insertFluid(FluidStack fluid, long amount, boolean simulate) { return move(FluidResource.ofFluidStack(fluid), amount, simulate, true); }
    @Override public long extractFluid(FluidStack fluid, long amount, boolean simulate) { return move(FluidResource.ofFluidStack(fluid), amount, simulate, false); }

    @Override
    public long chemicalCount(ChemicalStack chemical) {
        ResourceKey key = RefinedStorageChemicals.resource(chemical);
        // The count comes straight from the root storage; a chemical with no key, or a missing
        // network, counts as 0.
        return key == null || storage() == null ? 0 : storage().get(key);
    }

    @Override
    public List<ChemicalStack> exportableChemicals() {
        // The same chemical converter serves both this listing and pattern decoding.
        return exportable(RefinedStorageChemicals::stack);
    }

    @Override public long insertChemical(ChemicalStack chemical, long amount, boolean simulate) { return move(RefinedStorageChemicals.resource(chemical), amount, simulate, true); }
    @Override public long extractChemical(ChemicalStack chemical, long amount, boolean simulate) { return move(RefinedStorageChemicals.resource(chemical), amount, simulate, false); }
}
