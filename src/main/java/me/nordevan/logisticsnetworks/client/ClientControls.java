package me.nordevan.logisticsnetworks.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import org.lwjgl.glfw.GLFW;

/** The mod's key mappings and how mouse buttons and keys map to card actions. */
public final class ClientControls {
    private static final String CATEGORY = "key.categories.logisticsnetworks";

    public static final KeyMapping MODIFIER_1 = new KeyMapping("key.logisticsnetworks.modifier_1",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_LEFT_SHIFT, CATEGORY);
    public static final KeyMapping MODIFIER_3 = new KeyMapping("key.logisticsnetworks.modifier_3",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_LEFT_ALT, CATEGORY);

    /** Draws or sheathes the wrench worn in the Curios slot. */
    public static final KeyMapping DRAW_WRENCH = new KeyMapping("key.logisticsnetworks.draw_wrench",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_R, CATEGORY);

    private ClientControls() {
    }

    private static boolean down(KeyMapping key) {
        return InputConstants.isKeyDown(Minecraft.getInstance().getWindow().getWindow(), key.getKey().getValue());
    }

    public static boolean modifier1Down() {
        return down(MODIFIER_1);
    }

    public static boolean modifier3Down() {
        return down(MODIFIER_3);
    }

    /** 0 for the attack (fill) button, 1 for the use (clear) button, -1 for any other. */
    public static int resolveMouseAction(int button) {
        var options = Minecraft.getInstance().options;
        return options.keyAttack.matchesMouse(button) ? 0 : options.keyUse.matchesMouse(button) ? 1 : -1;
    }

    /** The same actions for attack or use bound to a key. */
    public static int resolveKeyAction(int keyCode, int scanCode) {
        var options = Minecraft.getInstance().options;
        return options.keyAttack.matches(keyCode, scanCode) ? 0
                : options.keyUse.matches(keyCode, scanCode) ? 1 : -1;
    }

    /** The cursor in GUI coordinates. */
    public static double cursorX(Minecraft minecraft) {
        return minecraft.mouseHandler.xpos() * minecraft.getWindow().getGuiScaledWidth()
                / minecraft.getWindow().getScreenWidth();
    }

    public static double cursorY(Minecraft minecraft) {
        return minecraft.mouseHandler.ypos() * minecraft.getWindow().getGuiScaledHeight()
                / minecraft.getWindow().getScreenHeight();
    }
}
