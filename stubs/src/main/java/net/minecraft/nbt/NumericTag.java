// Stand-in for Minecraft's numeric tags (byte, short, int, long, float, double), one record
// that keeps the boxed number and so its kind.
package net.minecraft.nbt;

public record NumericTag(Number value) implements Tag {
    public double getAsDouble() {
        return value.doubleValue();
    }

    @Override
    public int sizeInBytes() {
        return switch (value) {
            case Byte b -> 9;
            case Short s -> 10;
            case Long l -> 16;
            case Double d -> 16;
            default -> 12;
        };
    }

    @Override
    public String toString() {
        return switch (value) {
            case Byte b -> b + "b";
            case Short s -> s + "s";
            case Long l -> l + "L";
            case Float f -> f + "f";
            case Double d -> d + "d";
            default -> value.toString();
        };
    }
}
