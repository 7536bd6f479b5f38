// Stand-in for NeoForge's EnergyStorage: a buffer with a capacity and a per-call transfer limit.
package net.neoforged.neoforge.energy;

public class EnergyStorage implements IEnergyStorage {
    private final int capacity;
    private final int maxTransfer;
    private int energy;

    public EnergyStorage(int capacity, int maxTransfer, int energy) {
        this.capacity = capacity;
        this.maxTransfer = maxTransfer;
        this.energy = energy;
    }

    @Override
    public int receiveEnergy(int toReceive, boolean simulate) {
        int received = Math.max(0, Math.min(capacity - energy, Math.min(maxTransfer, toReceive)));
        if (!simulate) energy += received;
        return received;
    }

    @Override
    public int extractEnergy(int toExtract, boolean simulate) {
        int extracted = Math.max(0, Math.min(energy, Math.min(maxTransfer, toExtract)));
        if (!simulate) energy -= extracted;
        return extracted;
    }

    @Override
    public int getEnergyStored() {
        return energy;
    }

    @Override
    public int getMaxEnergyStored() {
        return capacity;
    }

    /**
     * This and canReceive always give true here, while NeoForge's EnergyStorage gives true only
     * when the matching transfer limit is above zero.
     */
    @Override
    public boolean canExtract() {
        return true;
    }

    @Override
    public boolean canReceive() {
        return true;
    }
}
