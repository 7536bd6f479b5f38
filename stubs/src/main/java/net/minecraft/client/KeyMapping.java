// Stand-in for Minecraft's KeyMapping: a named key or mouse button.
package net.minecraft.client;

import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class KeyMapping {
    /** The names of the keys that have no character, as the game's language files hold them. */
    private static final Map<Integer, String> KEYBOARD = Map.of(GLFW.GLFW_KEY_LEFT_SHIFT, "key.keyboard.left.shift",
            GLFW.GLFW_KEY_LEFT_CONTROL, "key.keyboard.left.control", GLFW.GLFW_KEY_LEFT_ALT, "key.keyboard.left.alt");

    private final String name;
    private final InputConstants.Key key;
    private final String category;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = new InputConstants.Key(type, keyCode);
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    /**
     * The scanCode is ignored here; Minecraft's KeyMapping matches a scancode binding by it.
     */
    public boolean matches(int keyCode, int scanCode) {
        return key.type() == InputConstants.Type.KEYSYM && key.value() == keyCode;
    }

    public boolean matchesMouse(int button) {
        return key.type() == InputConstants.Type.MOUSE && key.value() == button;
    }

    private int clicks;

    /** Host side: the key was pressed once. */
    public void click() {
        clicks++;
    }

    public boolean consumeClick() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    public Component getTranslatedKeyMessage() {
        // Mouse buttons read "Mouse 1", "Mouse 2" here; Minecraft names them by language keys such
        // as key.mouse.left.
        if (key.type() == InputConstants.Type.MOUSE) return Component.literal("Mouse " + (key.value() + 1));
        if (key.value() >= 32 && key.value() < 127) return Component.literal(String.valueOf((char) key.value()));
        return Component.translatable(KEYBOARD.getOrDefault(key.value(), "Key " + key.value()));
    }
}
