// Stand-in for Minecraft's MouseHandler: the cursor in window pixels; the host has no cursor, so
// it stays at the window's corner.
package net.minecraft.client;

public class MouseHandler {
    public double xpos() {
        return 0;
    }

    public double ypos() {
        return 0;
    }
}
