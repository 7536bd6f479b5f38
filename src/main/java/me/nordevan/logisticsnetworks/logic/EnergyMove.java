package me.nordevan.logisticsnetworks.logic;

import java.util.List;

import net.neoforged.neoforge.energy.IEnergyStorage;

/// Energy transfer rules: per-tick caps that saturate `int` ports,
/// simulate first and commit second, with refused energy returned to
/// the source.
final class EnergyMove {
    /**
     * Hard ceiling on simulate/commit rounds per call, so one transfer can never loop without end
     * even when both ports keep reporting progress.
     */
    private static final int MAX_CALLS = 64;
    /**
     * A round that moves at least half of `int` range counts as saturated: the port may still have
     * more, so another round is tried.
     */
    private static final int SATURATED = Integer.MAX_VALUE / 2;

    private EnergyMove() {
    }

    /// Moves up to `limit` FE between two ports within the per-tick
    /// call ceiling.
    static long move(IEnergyStorage source, IEnergyStorage target, long limit) {
        long moved = 0L;
        for (int call = 0; call < MAX_CALLS && moved < limit; call++) {
            // The remaining limit is clamped to `int` because ports take `int`; a `long` limit
            // above that is served across several rounds.
            int step = once(source, target, (int) Math.min(limit - moved, Integer.MAX_VALUE));
            moved += step;
            // A short step means the source or target ran dry, so further rounds would move
            // nothing.
            if (step < SATURATED) {
                break;
            }
        }
        return moved;
    }

    /// Moves up to `budget` FE from `source` split evenly across
    /// `targets`; bulk rounds continue while the budget survives.
    static long deal(IEnergyStorage source, List<IEnergyStorage> targets, long budget) {
        long moved = 0L;
        for (int round = 0; round < MAX_CALLS && moved < budget; round++) {
            // Offering more than the source holds would only make every target's share fail, so
            // the round is capped by the stored energy.
            long stock = Math.min(budget - moved, source.getEnergyStored());
            long step = EvenSplit.deal(targets.size(), stock,
                    (i, share) -> once(source, targets.get(i), (int) share));
            moved += step;
            // Another round only pays off when the stock overflowed an `int` port and this round
            // moved at least half of it.
            if (stock < Integer.MAX_VALUE || step < stock / 2L) {
                break;
            }
        }
        return moved;
    }

    /// One simulate-clamped, simulate-confirmed transfer.
    private static int once(IEnergyStorage source, IEnergyStorage target, int limit) {
        // Sizing with simulate first keeps the commit from pulling energy the target would refuse.
        int extracted = source.extractEnergy(limit, true);
        if (extracted <= 0) {
            return 0;
        }
        int accepted = target.receiveEnergy(extracted, true);
        if (accepted <= 0) {
            return 0;
        }
        int toMove = Math.min(extracted, accepted);
        // The commit can still differ from the simulation, so the real extracted amount drives the
        // receive.
        int actuallyExtracted = source.extractEnergy(toMove, false);
        if (actuallyExtracted <= 0) {
            return 0;
        }
        int received = target.receiveEnergy(actuallyExtracted, false);
        // Energy the target refused on commit goes back to the source so nothing is lost; the
        // returned value is only what the target really received.
        if (received < actuallyExtracted) {
            int rollbackAmount = actuallyExtracted - received;
            source.receiveEnergy(rollbackAmount, false);
        }
        return received;
    }
}
