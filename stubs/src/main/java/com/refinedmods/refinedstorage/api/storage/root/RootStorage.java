// Stand-in for Refined Storage's RootStorage: a network's storage, amounts per resource, no limit.
package com.refinedmods.refinedstorage.api.storage.root;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;

/**
 * A class with its own map in this stub, whereas Refined Storage's RootStorage is an interface.
 */
public class RootStorage {
    private final Map<ResourceKey, Long> amounts = new LinkedHashMap<>();

    public long insert(ResourceKey resource, long amount, Action action) {
        if (resource == null || amount <= 0) return 0;
        if (action == Action.EXECUTE) amounts.merge(resource, amount, Long::sum);
        return amount;
    }

    public long extract(ResourceKey resource, long amount, Action action) {
        long taken = Math.max(0, Math.min(amount, get(resource)));
        if (taken > 0 && action == Action.EXECUTE) {
            if (amounts.merge(resource, -taken, Long::sum) == 0) amounts.remove(resource);
        }
        return taken;
    }

    public long get(ResourceKey resource) {
        return amounts.getOrDefault(resource, 0L);
    }

    public Collection<ResourceAmount> getAll() {
        return amounts.entrySet().stream().map(e -> new ResourceAmount(e.getKey(), e.getValue())).toList();
    }
}
