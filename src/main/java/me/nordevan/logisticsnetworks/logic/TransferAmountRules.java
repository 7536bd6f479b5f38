/*
 * Gathers, from a source's and a target's filter stacks, every general filter entry whose counts
 * are not NONE. Entries keep filter order and are read through the read cache, without sorting
 * them by kind.
 */
package me.nordevan.logisticsnetworks.logic;

import java.util.ArrayList;
import java.util.List;

import me.nordevan.logisticsnetworks.component.GeneralFilterEntry;
import me.nordevan.logisticsnetworks.filter.FilterItemData;

import net.minecraft.world.item.ItemStack;

/** The filter entries of a source and a target that set amounts (amount, batch or stock). */
record TransferAmountRules(List<GeneralFilterEntry> source, List<GeneralFilterEntry> target) {
    static TransferAmountRules collect(ItemStack[] sourceFilters, ItemStack[] targetFilters,
                                       FilterItemData.ReadCache cache) {
        return new TransferAmountRules(counted(sourceFilters, cache), counted(targetFilters, cache));
    }

    private static List<GeneralFilterEntry> counted(ItemStack[] filters, FilterItemData.ReadCache cache) {
        List<GeneralFilterEntry> counted = new ArrayList<>();
        for (ItemStack filter : filters) {
            for (GeneralFilterEntry entry : cache.entries(filter)) {
                // Entries with no amount, batch or stock setting are skipped; duplicates across
                // filters are kept.
                if (!entry.counts().equals(GeneralFilterEntry.EntryCounts.NONE)) counted.add(entry);
            }
        }
        return counted;
    }
}
