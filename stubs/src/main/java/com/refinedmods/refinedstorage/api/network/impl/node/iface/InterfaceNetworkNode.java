// Stand-in for Refined Storage's interface node: on a network, with an export state.
package com.refinedmods.refinedstorage.api.network.impl.node.iface;

import com.refinedmods.refinedstorage.api.network.node.NetworkNode;
import com.refinedmods.refinedstorage.api.storage.root.RootStorage;

import org.jetbrains.annotations.Nullable;

public class InterfaceNetworkNode implements NetworkNode {
    private final RootStorage network;
    @Nullable
    private InterfaceExportState exportState;

    public InterfaceNetworkNode(RootStorage network) {
        this.network = network;
    }

    @Override
    public RootStorage getNetwork() {
        return network;
    }

    @Override
    public boolean isActive() {
        // Fixed true in this stub; in Refined Storage a node is active only while it is powered
        // and enabled.
        return true;
    }

    public @Nullable InterfaceExportState getExportState() {
        return exportState;
    }

    public void setExportState(@Nullable InterfaceExportState exportState) {
        this.exportState = exportState;
    }
}
