// Stand-in for Minecraft's KeyMapping: a named key or mouse button.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;

public class KeyMapping {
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

    public boolean isDown() {
        return InputConstants.HELD.contains(key.value());
    }

    public Component getTranslatedKeyMessage() {
        return Component.literal(key.type() == InputConstants.Type.MOUSE ? "Mouse " + (key.value() + 1)
                : key.value() >= 32 && key.value() < 127 ? String.valueOf((char) key.value())
                : "Key " + key.value());
    }
}
