/*
 * Paints a flat button: a border-coloured box, a 1-pixel inset that darkens on hover, and a
 * centred label.
 */
package me.nordevan.logisticsnetworks.client.theme;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/** Flat themed widgets. */
public final class ThemePaint {
    private ThemePaint() {
    }

    public static void button(GuiGraphics g, Font font, int x, int y, int w, int h, String label, boolean hovered,
                              Theme theme) {
        g.fill(x, y, x + w, y + h, theme.borderStrong());
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, hovered ? theme.surfaceSunken() : theme.surface());
        // A 30-pixel label in a 42-by-12 button starts 6 in and 2 down.
        g.drawString(font, label, x + (w - font.width(label)) / 2, y + (h - 8) / 2, theme.text(), false);
    }
}
