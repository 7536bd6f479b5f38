package me.nordevan.logisticsnetworks.filter;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/** Slot lists as text: numbers and ranges such as {@code 0-3, 7}. */
public final class SlotExpressionUtil {
    /** Slots 0 to 53 can be named, the slots of a double chest. */
    public static final int MAX_SLOT = 53;

    private SlotExpressionUtil() {
    }

    public static String formatSlots(List<Integer> slots) {
        List<String> parts = new ArrayList<>();
        List<Integer> sorted = slots.stream().distinct().sorted().toList();
        for (int i = 0; i < sorted.size(); i++) {
            int start = sorted.get(i);
            while (i + 1 < sorted.size() && sorted.get(i + 1) == sorted.get(i) + 1) i++;
            parts.add(start == sorted.get(i) ? String.valueOf(start) : start + "-" + sorted.get(i));
        }
        return String.join(", ", parts);
    }

    /** The slots named by the text, separated by commas, semicolons or spaces; null if any is bad. */
    public static @Nullable BitSet parseMask(String expression) {
        BitSet bits = new BitSet();
        for (String part : expression.trim().split("[,;\\s]+")) {
            if (part.isEmpty()) continue;
            String[] ends = part.split("-", -1);
            if (ends.length > 2) return null;
            try {
                int from = Integer.parseInt(ends[0]);
                int to = Integer.parseInt(ends[ends.length - 1]);
                if (from < 0 || to > MAX_SLOT || from > to) return null;
                bits.set(from, to + 1);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return bits;
    }

    public static List<Integer> bitSetToList(BitSet bits) {
        return bits.stream().boxed().toList();
    }
}
