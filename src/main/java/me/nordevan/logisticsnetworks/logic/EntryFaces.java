/*
 * Hands out the face to use for a requested IO side. When the side is unspecified or matches this
 * entry's own, it returns the caller's channel face. Otherwise it asks the resolver for that side
 * and caches the result, so each side is resolved at most once per instance. The import and export
 * flags are only stored for callers to read.
 */
package me.nordevan.logisticsnetworks.logic;

import java.util.function.Function;

import me.nordevan.logisticsnetworks.data.IoSide;

import org.jetbrains.annotations.Nullable;

/// Resolves mixed-side exporters to IO faces lazily.
public final class EntryFaces<T> {
    private static final int SIDES = IoSide.values().length;

    private final IoSide side;
    private final boolean imports;
    private final boolean exports;
    private final Function<IoSide, T> resolver;
    private final Object[] faces = new Object[SIDES];
    /**
     * Bit n set means faces[n] already holds the resolver's result for the side with ordinal n, so
     * a null result is cached too and is not resolved again.
     */
    private int resolved;

    public EntryFaces(IoSide side, boolean imports, boolean exports, Function<IoSide, T> resolver) {
        this.side = side;
        this.imports = imports;
        this.exports = exports;
        this.resolver = resolver;
    }

    public boolean imports() {
        return imports;
    }

    public boolean exports() {
        return exports;
    }

    /// The channel's own face when the side is this entry's or
    /// unspecified, otherwise the resolved face for that side (cached).
    @Nullable
    public T face(@Nullable IoSide wanted, T channelFace) {
        if (wanted == null || wanted == side) {
            return channelFace;
        }
        int bit = 1 << wanted.ordinal();
        if ((resolved & bit) == 0) {
            faces[wanted.ordinal()] = resolver.apply(wanted);
            resolved |= bit;
        }
        @SuppressWarnings("unchecked")
        T face = (T) faces[wanted.ordinal()];
        return face;
    }
}
