package me.nordevan.logisticsnetworks.logic;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.ToIntFunction;

import org.jetbrains.annotations.Nullable;

/** Priority order, turned within the priority of the last target served so the next one comes first. */
public final class PriorityRobin {
    /** The last target that took a set: its priority and node. */
    public record Cursor(int priority, UUID node) {
    }

    private PriorityRobin() {
    }

    public static <T> List<T> rotate(List<T> targets, @Nullable Cursor cursor, ToIntFunction<T> priority,
                                     Function<T, UUID> id) {
        List<T> sorted = new ArrayList<>(targets);
        sorted.sort(Comparator.comparingInt(priority).reversed());
        if (cursor == null) return sorted;
        List<T> group = sorted.stream().filter(target -> priority.applyAsInt(target) == cursor.priority()).toList();
        int at = group.stream().map(id).toList().indexOf(cursor.node());
        if (at < 0) return sorted;
        int start = sorted.indexOf(group.getFirst());
        for (int i = 0; i < group.size(); i++) sorted.set(start + i, group.get((at + 1 + i) % group.size()));
        return sorted;
    }
}
