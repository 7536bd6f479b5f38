// Stand-in for Refined Storage's NetworkNode: a block on a network.
package com.refinedmods.refinedstorage.api.network.node;

import com.refinedmods.refinedstorage.api.storage.root.RootStorage;

import org.jetbrains.annotations.Nullable;

public interface NetworkNode {
    /** The storage of the network the node is on. */
    @Nullable RootStorage getNetwork();

    boolean isActive();
}
