package me.nordevan.logisticsnetworks.component;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import me.nordevan.logisticsnetworks.filter.FilterItemData;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;

public final class FilterComponentData {
    private FilterComponentData() {
    }

    /**
     * Brings a general filter's entries to the current layout: one entry per slot, in slot order,
     * none past the filter's capacity. A filter already in that layout is left as it is.
     */
    public static void migrate(ItemStack filter, HolderLookup.Provider registries) {
        GeneralFilterConfig config = filter.get(LogisticsDataComponents.FILTER_ENTRIES.get());
        if (config == null) return;
        int capacity = FilterItemData.getCapacity(filter);
        List<GeneralFilterEntry> entries = new ArrayList<>();
        config.entries().stream().sorted(Comparator.comparingInt(GeneralFilterEntry::slot))
                .filter(entry -> entry.slot() >= 0 && entry.slot() < capacity)
                .forEach(entry -> {
                    if (entries.isEmpty() || entries.getLast().slot() != entry.slot()) entries.add(entry);
                });
        if (!entries.equals(config.entries())) {
            filter.set(LogisticsDataComponents.FILTER_ENTRIES.get(), new GeneralFilterConfig(entries));
        }
    }
}
