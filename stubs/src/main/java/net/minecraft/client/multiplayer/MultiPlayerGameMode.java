// Stand-in for Minecraft's MultiPlayerGameMode: hands menu button clicks to the server's menu.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class MultiPlayerGameMode {
    private final ServerPlayer server;

    public MultiPlayerGameMode(ServerPlayer server) {
        this.server = server;
    }

    public ServerPlayer player() {
        return server;
    }

    /** A slot click, carried out by the server's menu; the client's menu then shows its slots and cursor. */
    public void handleInventoryMouseClick(int containerId, int slot, Player player) {
        var menu = server.containerMenu;
        if (menu == null || menu.containerId != containerId) return;
        menu.clicked(slot, server);
        for (int i = 0; i < menu.slots.size(); i++) player.containerMenu.slots.get(i).set(menu.slots.get(i).getItem());
        player.containerMenu.setCarried(menu.getCarried());
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        if (server.containerMenu != null && server.containerMenu.containerId == containerId) {
            server.containerMenu.clickMenuButton(server, buttonId);
        }
    }
}
