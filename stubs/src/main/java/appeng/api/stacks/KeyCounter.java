// Stand-in for AE2's KeyCounter: amounts per key.
package appeng.api.stacks;

import java.util.Iterator;

import it.unimi.dsi.fastutil.objects.Object2LongLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2LongMap;

public class KeyCounter implements Iterable<Object2LongMap.Entry<AEKey>> {
    private final Object2LongLinkedOpenHashMap<AEKey> amounts = new Object2LongLinkedOpenHashMap<>();

    public void add(AEKey key, long amount) {
        amounts.addTo(key, amount);
    }

    /** Takes an amount away; a key with nothing left is dropped. */
    public void remove(AEKey key, long amount) {
        if (amounts.addTo(key, -amount) == amount) amounts.removeLong(key);
    }

    public long get(AEKey key) {
        return amounts.getLong(key);
    }

    @Override
    public Iterator<Object2LongMap.Entry<AEKey>> iterator() {
        return amounts.object2LongEntrySet().iterator();
    }
}
