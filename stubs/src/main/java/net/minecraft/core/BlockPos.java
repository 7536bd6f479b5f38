// Stand-in for Minecraft's BlockPos.
package net.minecraft.core;

public record BlockPos(int getX, int getY, int getZ) {
    public double distSqr(BlockPos other) {
        double dx = getX - other.getX;
        double dy = getY - other.getY;
        double dz = getZ - other.getZ;
        return dx * dx + dy * dy + dz * dz;
    }

    public String toShortString() {
        return getX + ", " + getY + ", " + getZ;
    }
}
