package me.nordevan.logisticsnetworks.logic;

/// Even distribution: every open target gets an equal offer in turn,
/// and a target that accepts less than its offer leaves the deal.
public final class EvenSplit {
    private EvenSplit() {
    }

    /// One target's offer under an equal split of `remaining` among
    /// `openTargets` still accepting — never zero, since a zero offer
    /// is indistinguishable from a target that wants nothing.
    public static long share(long remaining, int openTargets) {
        // Example: 10 remaining over 4 open targets offers 2 each; 3 over 4 offers 1 each, so the
        // last targets may find nothing left.
        return Math.max(1L, remaining / openTargets);
    }

    /// Deals `budget` across `targets` (via `move`, which returns the
    /// amount a target actually accepted): each round offers every open
    /// target an equal share of what remains. A target that accepts its
    /// full share stays open for the next round. Returns the amount
    /// moved in total.
    public static long deal(int targets, long budget, Move move) {
        boolean[] closed = new boolean[targets];
        int open = targets;
        long remaining = budget;
        // Every pass either closes a target or moves a full share of at least 1, so the loop ends.
        while (remaining > 0L && open > 0) {
            long share = share(remaining, open);
            for (int i = 0; i < targets && remaining > 0L; i++) {
                if (closed[i]) {
                    continue;
                }
                long moved = move.apply(i, share);
                remaining -= moved;
                // A target that took less than its offer is full or refusing, and it gets no more
                // offers in this deal.
                if (moved < share) {
                    closed[i] = true;
                    open--;
                }
            }
        }
        return budget - remaining;
    }

    /// The target-specific delivery a resource style supplies.
    public interface Move {
        long apply(int index, long amount);
    }
}
