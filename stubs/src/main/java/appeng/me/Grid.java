// Stand-in for an AE2 ME network: storage holding amounts per key, with no limit.
package appeng.me;

import appeng.api.config.Actionable;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IStorageService;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;

public class Grid extends KeyCounter implements IGrid, IGridNode, IStorageService, MEStorage {
    @Override
    public IStorageService getStorageService() {
        return this;
    }

    @Override
    public MEStorage getInventory() {
        return this;
    }

    @Override
    public IGrid getGrid() {
        return this;
    }

    @Override
    public boolean isActive() {
        // This stub always reports the node active; in AE2 a node that lacks power or a needed
        // channel is inactive.
        return true;
    }

    @Override
    public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        if (what == null || amount <= 0) return 0;
        if (mode == Actionable.MODULATE) add(what, amount);
        return amount;
    }

    @Override
    public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        long taken = what == null ? 0 : Math.min(amount, get(what));
        if (taken > 0 && mode == Actionable.MODULATE) remove(what, taken);
        return Math.max(0, taken);
    }

    @Override
    public KeyCounter getAvailableStacks() {
        return this;
    }
}
