// Stand-in for Blaze3D's Window: a fixed 480x320 screen at GUI scale 2.
package com.mojang.blaze3d.platform;

public class Window {
    public int getScreenWidth() {
        return 960;
    }

    public int getScreenHeight() {
        return 640;
    }

    public int getGuiScaledWidth() {
        return 480;
    }

    public int getGuiScaledHeight() {
        return 320;
    }

    public long getWindow() {
        return 1L;
    }
}
