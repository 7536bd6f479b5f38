// Stand-in for Refined Storage's InterfaceExportState: the resources an interface is set to export.
package com.refinedmods.refinedstorage.api.network.impl.node.iface;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;

import org.jetbrains.annotations.Nullable;

public interface InterfaceExportState {
    int getSlots();

    @Nullable ResourceKey getRequestedResource(int slot);
}
