// Stand-in for Minecraft's ServerPlayer. Opening a menu builds the server side, then hands the
// extra data to the client, which builds its side and opens the screen registered for it.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        super(level, new Inventory());
        this.server = server;
    }

    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (containerMenu != null) closeContainer();
        int id = ++containerCounter;
        containerMenu = provider.createMenu(id, getInventory(), this);
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        extraData.accept(buffer);
        Minecraft.getInstance().openMenu(containerMenu.getType(), id, buffer, provider.getDisplayName());
        return OptionalInt.of(id);
    }

    public OptionalInt openMenu(MenuProvider provider) {
        return openMenu(provider, buffer -> { });
    }

    @Override
    public void closeContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        containerMenu = null;
    }
}
