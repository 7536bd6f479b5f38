// Stand-in for Minecraft's MultiPlayerGameMode: hands menu button clicks to the server's menu.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

public class MultiPlayerGameMode {
    private final ServerPlayer server;

    public MultiPlayerGameMode(ServerPlayer server) {
        this.server = server;
    }

    public ServerPlayer player() {
        return server;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        if (server.containerMenu != null && server.containerMenu.containerId == containerId) {
            server.containerMenu.clickMenuButton(server, buttonId);
        }
    }
}
