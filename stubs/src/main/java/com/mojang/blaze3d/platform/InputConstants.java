// Stand-in for Blaze3D's InputConstants: key codes, and the keys the host holds down.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class InputConstants {
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_RETURN = 257;
    public static final int KEY_BACKSPACE = 259;
    public static final int KEY_DELETE = 261;
    public static final int KEY_RIGHT = 262;
    public static final int KEY_LEFT = 263;
    public static final int KEY_NUMPADENTER = 335;
    /** Keys and mouse buttons held down; the host presses and releases them. */
    public static final Set<Integer> HELD = new HashSet<>();

    public enum Type {
        KEYSYM, MOUSE
    }

    public record Key(Type type, int value) {
        public int getValue() {
            return value;
        }
    }

    private InputConstants() {
    }

    public static boolean isKeyDown(long window, int key) {
        return HELD.contains(key);
    }
}
