/*
 * Maps the six block faces to constants that also cover all sides and no side, and converts them
 * to and from lowercase string keys.
 */
package me.nordevan.logisticsnetworks.data;

import java.util.Locale;

import net.minecraft.core.Direction;

import org.jetbrains.annotations.Nullable;

public enum IoSide {
    DOWN, UP, NORTH, SOUTH, WEST, EAST, ALL, NONE;

    public static IoSide of(@Nullable Direction d) {
        // A null direction means every side, so it maps to ALL; other directions map by ordinal,
        // which relies on the first six constants following Direction's order.
        return d == null ? ALL : values()[d.ordinal()];
    }

    public @Nullable Direction direction() {
        return compareTo(ALL) < 0 ? Direction.values()[ordinal()] : null;
    }

    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static IoSide byKey(String key) {
        for (IoSide side : values()) {
            if (side.key().equals(key)) return side;
        }
        // An unrecognised key falls back to UP, not to NONE or ALL.
        return UP;
    }
}
