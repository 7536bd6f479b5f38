package me.nordevan.logisticsnetworks.integration.refinedstorage;

import com.refinedmods.refinedstorage.api.network.impl.node.iface.InterfaceExportState;
import com.refinedmods.refinedstorage.api.network.node.NetworkNode;
import com.ultramega.cabletiers.common.iface.TieredInterfaceNetworkNode;

import java.util.function.Supplier;

import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;

/**
 * Reads the export state of CableTiers' tiered interface nodes. The tiered class is only
 * touched once CableTiers is known to be loaded.
 */
final class CableTiersInterfaces {
    private CableTiersInterfaces() {
    }

    @Nullable
    static Supplier<InterfaceExportState> exportState(NetworkNode node) {
        // The mod check comes first, so the tiered node class is never resolved when CableTiers is
        // absent.
        if (!ModList.get().isLoaded("cabletiers"))
            return null;
        // The supplier reads the node's export state lazily, each time it is called.
        return node instanceof TieredInterfaceNetworkNode tiered ? tiered::getExportState : null;
    }
}
