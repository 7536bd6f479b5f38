/*
 * Adapts an AE2 ME network to the StorageEndpoint interface through an in-world grid node. Inserts
 * and extracts go through move into the grid's storage service inventory, and listings go through
 * exportable over every available stack, with no export filter. Chemicals use Applied Mekanistics
 * keys. The static decode turns an encoded AE2 pattern into input and output stacks.
 */
package me.nordevan.logisticsnetworks.integration.storage;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiFunction;

import appeng.api.config.Actionable;
import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.IGridNode;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.storage.MEStorage;
import me.nordevan.logisticsnetworks.integration.appmek.AppMekCompat;
import mekanism.api.chemical.ChemicalStack;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

/** An AE2 ME network, through the grid node of the interface a node faces. Chemicals need Applied Mekanistics. */
final class Ae2Endpoint implements StorageEndpoint {
    private final IGridNode node;

    Ae2Endpoint(IGridNode node) {
        this.node = node;
    }

    static @Nullable StorageEndpoint of(BlockEntity block, @Nullable Direction side) {
        // The side is passed to the host, so the endpoint uses the node exposed on that face; a
        // block that is not a host, or has no node there, gives null.
        IGridNode node = block instanceof IInWorldGridNodeHost host ? host.getGridNode(side) : null;
        return node == null ? null : new Ae2Endpoint(node);
    }

    /** An AE2 pattern's inputs and outputs; null when the stack is no AE2 pattern. */
    static LinkedStorage.@Nullable Decoded decode(ItemStack pattern, Level level) {
        IPatternDetails details = PatternDetailsHelper.decodePattern(pattern, level);
        if (details == null) return null;
        List<Object> inputs = new ArrayList<>();
        for (IPatternDetails.IInput input : details.getInputs()) {
            // Only the first possible input is used, and its amount is multiplied by the input's
            // multiplier: 1 plank with multiplier 4 gives a stack of 4.
            GenericStack first = input.getPossibleInputs()[0];
            inputs.add(stack(first.what(), first.amount() * input.getMultiplier()));
        }
        List<Object> outputs = new ArrayList<>();
        details.getOutputs().forEach(output -> outputs.add(stack(output.what(), output.amount())));
        // Keys that did not convert are removed, so both lists hold only stacks.
        inputs.removeIf(Objects::isNull);
        outputs.removeIf(Objects::isNull);
        return new LinkedStorage.Decoded(inputs, outputs);
    }

    private static @Nullable Object stack(AEKey key, long amount) {
        // Item and fluid stacks hold an int count, so their amounts are clamped; other keys go to
        // the Applied Mekanistics converter with the full long amount.
        if (key instanceof AEItemKey item) return item.toStack(capped(amount));
        if (key instanceof AEFluidKey fluid) return fluid.toStack(capped(amount));
        return AppMekCompat.stack(key, amount);
    }

    private MEStorage storage() {
        // Read from the node's current grid on every call rather than cached.
        return node.getGrid().getStorageService().getInventory();
    }

    private long move(@Nullable AEKey key, long amount, boolean simulate, boolean insert) {
        if (key == null || amount <= 0) return 0;
        // True maps to SIMULATE and false to MODULATE, the AE2 mode that performs the move.
        Actionable mode = Actionable.ofSimulate(simulate);
        // IActionSource.empty() ties the move to no player or machine.
        return insert ? storage().insert(key, amount, mode, IActionSource.empty())
                : storage().extract(key, amount, mode, IActionSource.empty());
    }

    private <T> List<T> exportable(BiFunction<AEKey, Long, T> convert) {
        List<T> out = new ArrayList<>();
        // Each key and amount pair goes through convert, and null results (keys of another
        // resource type) are dropped.
        for (var entry : storage().getAvailableStacks()) {
            T value = convert.apply(entry.getKey(), entry.getLongValue());
            if (value != null) out.add(value);
        }
        return out;
    }

    private static int capped(long amount) {
        // 3,000,000,000 becomes 2,147,483,647, while amounts up to the int maximum pass unchanged.
        return (int) Math.min(Integer.MAX_VALUE, amount);
    }

    /**
     * The grid is the identity, so endpoints on one ME network share it.
     */
    @Override public Object networkIdentity() { return node.getGrid(); }
    @Override public boolean isValid() { return node.isActive(); }

    @Override
    public List<ItemStack> exportableItems() {
        return exportable((key, amount) -> key instanceof AEItemKey item ? item.toStack(capped(amount)) : null);
    }

    @Override public long insertItem(ItemStack item, long amount, boolean simulate) { return move(AEItemKey.of(item), amount, simulate, true); }
    @Override public long extractItem(ItemStack item, long amount, boolean simulate) { return move(AEItemKey.of(item), amount, simulate, false); }

    @Override
    public List<FluidStack> exportableFluids() {
        return exportable((key, amount) -> key instanceof AEFluidKey fluid ? fluid.toStack(capped(amount)) : null);
    }

    @Override public long insertFluid(FluidStack fluid, long amount, boolean simulate) { return move(AEFluidKey.of(fluid), amount, simulate, true); }
    @Override public long extractFluid(FluidStack fluid, long amount, boolean simulate) { return move(AEFluidKey.of(fluid), amount, simulate, false); }

    @Override
    public long chemicalCount(ChemicalStack chemical) {
        AEKey key = AppMekCompat.key(chemical);
        // The available amount is read from the key counter; a chemical with no AE2 key counts as
        // 0.
        return key == null ? 0 : storage().getAvailableStacks().get(key);
    }

    @Override
    public List<ChemicalStack> exportableChemicals() {
        return exportable(AppMekCompat::stack);
    }

    @Override public long insertChemical(ChemicalStack chemical, long amount, boolean simulate) { return move(AppMekCompat.key(chemical), amount, simulate, true); }
    @Override public long extractChemical(ChemicalStack chemical, long amount, boolean simulate) { return move(AppMekCompat.key(chemical), amount, simulate, false); }
}
