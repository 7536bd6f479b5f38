// Stand-in for Cable Tiers' tiered interface node: like Refined Storage's interface, with more slots.
package com.ultramega.cabletiers.common.iface;

import com.refinedmods.refinedstorage.api.network.impl.node.iface.InterfaceExportState;
import com.refinedmods.refinedstorage.api.network.node.NetworkNode;
import com.refinedmods.refinedstorage.api.storage.root.RootStorage;

import org.jetbrains.annotations.Nullable;

public class TieredInterfaceNetworkNode implements NetworkNode {
    private final RootStorage network;
    private final InterfaceExportState exportState;

    public TieredInterfaceNetworkNode(RootStorage network, InterfaceExportState exportState) {
        this.network = network;
        this.exportState = exportState;
    }

    @Override
    public RootStorage getNetwork() {
        return network;
    }

    @Override
    public boolean isActive() {
        // Fixed true in this stub, unlike the real node, which is inactive while unpowered or
        // disabled.
        return true;
    }

    public @Nullable InterfaceExportState getExportState() {
        return exportState;
    }
}
