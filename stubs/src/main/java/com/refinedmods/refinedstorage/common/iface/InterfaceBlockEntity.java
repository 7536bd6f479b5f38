// Stand-in for a Refined Storage interface block (plain or tiered): the network node it holds.
package com.refinedmods.refinedstorage.common.iface;

import com.refinedmods.refinedstorage.api.network.node.NetworkNode;

import net.minecraft.world.level.block.entity.BlockEntity;

public class InterfaceBlockEntity extends BlockEntity {
    private final NetworkNode node;

    public InterfaceBlockEntity(NetworkNode node) {
        this.node = node;
    }

    public NetworkNode getNode() {
        return node;
    }
}
