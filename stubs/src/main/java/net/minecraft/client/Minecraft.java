// Stand-in for the game client: its font, options, mouse, window, level, player, game mode,
// sounds and open screen. The host makes the one instance.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.MenuType;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static Minecraft instance;

    public final Font font = new Font();
    public final Options options = new Options();
    public final MouseHandler mouseHandler = new MouseHandler();
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    @Nullable
    public ClientLevel level;
    @Nullable
    public LocalPlayer player;
    @Nullable
    public MultiPlayerGameMode gameMode;
    @Nullable
    public Screen screen;

    public Minecraft(ServerPlayer serverPlayer) {
        instance = this;
        level = new ClientLevel();
        player = new LocalPlayer(level, serverPlayer);
        gameMode = new MultiPlayerGameMode(serverPlayer);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /**
     * Reopening the screen already shown calls its removed() and init again here; Minecraft calls
     * removed() only when the screen changes, and turns null into the title or death screen when
     * needed.
     */
    public void setScreen(@Nullable Screen next) {
        Screen old = screen;
        screen = next;
        if (old != null) old.removed();
        if (next != null) next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** The client side of a menu the server opened, and its registered screen. */
    public void openMenu(MenuType<?> type, int containerId, RegistryFriendlyByteBuf extraData, Component title) {
        player.containerMenu = type.create(containerId, player.getInventory(), extraData);
        setScreen(MenuScreens.create(type, player.containerMenu, player.getInventory(), title));
    }
}
