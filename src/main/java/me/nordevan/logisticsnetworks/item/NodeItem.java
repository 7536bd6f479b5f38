/*
 * Places a node entity on the clicked face of a block, registers it with the server-wide registry,
 * and uses up one item. Placement is refused when the clicked position already has a node.
 */
package me.nordevan.logisticsnetworks.item;

import me.nordevan.logisticsnetworks.data.NetworkRegistry;
import me.nordevan.logisticsnetworks.entity.LogisticsNodeEntity;
import me.nordevan.logisticsnetworks.registration.Registration;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

/** Places a node on the clicked face of a block, one node per block. */
public class NodeItem extends Item {
    public NodeItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // On the client this reports success and does nothing, leaving placement to the server.
        if (!(context.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        NetworkRegistry registry = NetworkRegistry.get(level.getServer());
        // Allows one node per clicked position, checked against the registry before anything is
        // created.
        if (registry.logisticsNetworks$getNode(context.getClickedPos()) != null) return InteractionResult.FAIL;
        LogisticsNodeEntity node = Registration.NODE.get().create(level);
        // The node is attached before it is added, so it enters the world already bound to its
        // block and face.
        node.attach(context.getClickedPos(), context.getClickedFace());
        level.addFreshEntity(node);
        registry.logisticsNetworks$registerNode(node);
        context.getItemInHand().shrink(1);
        return InteractionResult.CONSUME;
    }
}
