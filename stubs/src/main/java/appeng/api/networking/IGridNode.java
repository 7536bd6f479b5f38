// Stand-in for AE2's IGridNode: a block's connection to an ME network.
package appeng.api.networking;

public interface IGridNode {
    IGrid getGrid();

    boolean isActive();
}
