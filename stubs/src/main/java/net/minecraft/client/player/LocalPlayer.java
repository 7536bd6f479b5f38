// Stand-in for Minecraft's LocalPlayer: the client's player, sharing its inventory with the
// server's player of this process.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final ServerPlayer server;

    public LocalPlayer(ClientLevel level, ServerPlayer server) {
        super(level, server.getInventory());
        this.server = server;
    }

    @Override
    public void closeContainer() {
        server.closeContainer();
        containerMenu = null;
    }
}
