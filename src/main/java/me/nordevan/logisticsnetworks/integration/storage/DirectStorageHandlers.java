package me.nordevan.logisticsnetworks.integration.storage;

import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

/** Handlers that reach a linked storage network directly. */
public final class DirectStorageHandlers {
    private DirectStorageHandlers() {
    }

    /** A handler over a storage endpoint. */
    public interface Direct {
        StorageEndpoint endpoint();
    }

    private static boolean same(Object first, Object second) {
        return first instanceof Direct a && second instanceof Direct b
                && a.endpoint().networkIdentity() == b.endpoint().networkIdentity();
    }

    /** Whether both handlers front the same storage network. */
    public static boolean shareNetwork(IItemHandler first, IItemHandler second) {
        return same(first, second);
    }

    public static boolean shareNetwork(IFluidHandler first, IFluidHandler second) {
        return same(first, second);
    }
}
