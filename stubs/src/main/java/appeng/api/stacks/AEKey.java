// Stand-in for AE2's AEKey: what a storage network counts amounts of.
package appeng.api.stacks;

public abstract class AEKey {
}
