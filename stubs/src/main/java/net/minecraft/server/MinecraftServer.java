// Stand-in for Minecraft's MinecraftServer: one level and one player, in this process.
package net.minecraft.server;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    public final ServerPlayer player = new ServerPlayer(this, overworld);
    private int tickCount;

    public ServerLevel overworld() {
        return overworld;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }

    public int getTickCount() {
        return tickCount;
    }

    /** One tick; the host posts the tick event after it. */
    public void tickServer() {
        tickCount++;
    }
}
