// Stand-in for Minecraft's StringTag.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    public String getAsString() {
        return value;
    }

    @Override
    public int sizeInBytes() {
        return 36 + 2 * value.length();
    }

    static String quote(String text) {
        // Always double-quotes; the game may single-quote.
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    @Override
    public String toString() {
        return quote(value);
    }
}
