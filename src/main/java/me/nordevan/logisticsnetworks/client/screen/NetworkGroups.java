package me.nordevan.logisticsnetworks.client.screen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.nordevan.logisticsnetworks.network.SyncNetworkListPayload;

import org.jetbrains.annotations.Nullable;

/// Grouping for the networks list. A name containing a `/` is filed under its first
/// segment: everything before the first separator. The remainder after the separator,
/// stripped, is shown as the member's label. Collapse state is per-group and kept
/// client-side only.
final class NetworkGroups {
    /// Groups collapsed in this session, by the first segment
    private static final Set<String> COLLAPSED = new HashSet<>();

    private NetworkGroups() {
    }

    static void toggle(String group) {
        // remove returns false when the group was not collapsed, so one call flips the state
        // either way.
        if (!COLLAPSED.remove(group)) COLLAPSED.add(group);
    }

    /// [sorted] flattens into ungrouped entries and grouped entries in list order. While
    /// [searching] every group shows expanded so its matches are never hidden behind a
    /// collapsed header.
    static List<Row> rows(List<SyncNetworkListPayload.NetworkEntry> sorted, boolean searching) {
        // First pass gathers every member per group so a header can show its full count at the
        // position of the group's first member, even when members are not adjacent in sorted.
        Map<String, List<SyncNetworkListPayload.NetworkEntry>> groups = new HashMap<>();
        for (SyncNetworkListPayload.NetworkEntry entry : sorted) {
            String group = group(entry.name());
            if (group != null) groups.computeIfAbsent(group, key -> new ArrayList<>()).add(entry);
        }
        List<Row> rows = new ArrayList<>();
        for (SyncNetworkListPayload.NetworkEntry entry : sorted) {
            String group = group(entry.name());
            if (group == null) {
                rows.add(new Row(entry, entry.name(), 0, true));
                continue;
            }
            // Removing the group on first sight makes later members of the same group skip, so
            // each group emits exactly one header followed by all its members.
            List<SyncNetworkListPayload.NetworkEntry> members = groups.remove(group);
            if (members == null) continue;
            // Collapse state is ignored during search, so matches are never hidden.
            boolean open = searching || !COLLAPSED.contains(group);
            rows.add(new Row(null, group, members.size(), open));
            if (open) members.forEach(member -> rows.add(new Row(member, child(member.name()), 0, true)));
        }
        return rows;
    }

    /// First segment of a grouped name, or null for ungrouped names (no separator,
    /// nothing after it, or nothing before it).
    private static @Nullable String group(String name) {
        int slash = name.indexOf('/');
        // A name like "a/" or "a/  " has an empty remainder and stays ungrouped, shown under its
        // full name.
        if (slash < 0 || child(name).isEmpty()) return null;
        String group = name.substring(0, slash).strip();
        return group.isEmpty() ? null : group;
    }

    /// Stripped remainder after the first separator.
    private static String child(String name) {
        // With no separator indexOf gives -1, so this returns the whole stripped name; group()
        // checks for the separator first.
        return name.substring(name.indexOf('/') + 1).strip();
    }

    /// One rendered row: an entry, or a group header (entry null, label is the group).
    record Row(@Nullable SyncNetworkListPayload.NetworkEntry entry, String label, int count, boolean open) {
        boolean header() {
            return entry == null;
        }

        @Nullable
        public SyncNetworkListPayload.NetworkEntry entry() {
            return entry;
        }
    }
}
