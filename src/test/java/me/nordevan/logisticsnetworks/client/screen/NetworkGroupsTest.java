/*
 * Checks how NetworkGroups splits a sorted network list into header and entry rows, and that a
 * collapsed group hides its entries except while searching.
 */
package me.nordevan.logisticsnetworks.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Stream;

import me.nordevan.logisticsnetworks.network.SyncNetworkListPayload.NetworkEntry;

import org.junit.jupiter.api.Test;

class NetworkGroupsTest {
    /**
     * Headers print as "label (count)", with a trailing " +" when closed; entries print their
     * label alone.
     */
    private static List<String> labels(List<NetworkGroups.Row> rows) {
        return rows.stream().map(row -> row.header() ? row.label() + " (" + row.count() + (row.open() ? ")" : ") +")
                : row.label()).toList();
    }

    @Test
    void groupsByFirstSegmentCollapsesAndOpensWhileSearching() {
        // Alpha has no slash and Cave/ has nothing after its slash, so both stay ungrouped. The
        // space in " Ores" is dropped, and Mine still gets a header with one entry.
        List<NetworkEntry> sorted = Stream.of("Alpha", "Base/ Ores", "Base/Smelting", "Cave/", "Mine/Deep")
                .map(name -> new NetworkEntry(name, name, 1)).toList();
        assertEquals(List.of("Alpha", "Base (2)", "Ores", "Smelting", "Cave/", "Mine (1)", "Deep"),
                labels(NetworkGroups.rows(sorted, false)));
        NetworkGroups.toggle("Base");
        assertEquals(List.of("Alpha", "Base (2) +", "Cave/", "Mine (1)", "Deep"), labels(NetworkGroups.rows(sorted, false)));
        assertEquals(List.of("Base (2)", "Ores", "Smelting"), labels(NetworkGroups.rows(sorted.subList(1, 3), true)));
        // toggle is static, so its state outlives this test; toggling Base again leaves it open
        // for other tests.
        NetworkGroups.toggle("Base");
    }
}
