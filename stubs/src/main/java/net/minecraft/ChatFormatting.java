// Stand-in for Minecraft's ChatFormatting: text colours and styles, with their RGB colour.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY(0x555555), GRAY(0xAAAAAA), GOLD(0xFFAA00), RED(0xFF5555), GREEN(0x55FF55),
    YELLOW(0xFFFF55), AQUA(0x55FFFF), WHITE(0xFFFFFF);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    public Integer getColor() {
        return color;
    }
}
