// Stand-in for AE2's ME interface: a block whose node is on a grid on every side.
package appeng.blockentity.misc;

import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;

public class InterfaceBlockEntity extends BlockEntity implements IInWorldGridNodeHost {
    private final IGridNode node;

    public InterfaceBlockEntity(IGridNode node) {
        this.node = node;
    }

    @Override
    public IGridNode getGridNode(Direction side) {
        return node;
    }
}
