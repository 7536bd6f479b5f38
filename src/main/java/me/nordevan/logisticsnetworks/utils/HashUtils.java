/*
 * Builds fastutil maps keyed by Item that hash and compare keys by reference. Lookups therefore
 * bypass Item's own equals and hashCode, so two distinct Item instances never share an entry.
 */
package me.nordevan.logisticsnetworks.utils;

import it.unimi.dsi.fastutil.Hash;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenCustomHashMap;
import it.unimi.dsi.fastutil.objects.Object2LongMap;
import it.unimi.dsi.fastutil.objects.Object2LongOpenCustomHashMap;

import net.minecraft.world.item.Item;

public class HashUtils {

    // Hashes and compares items by identity
    public static final Hash.Strategy<Item> ITEM_STRATEGY = new Hash.Strategy<>() {
        @Override
        public int hashCode(Item o) {
            // Matches the == test below, so any key found equal always hashes to the same bucket.
            return System.identityHashCode(o);
        }

        @Override
        public boolean equals(Item a, Item b) {
            return a == b;
        }
    };

    /**
     * Each call returns a new, empty, independent map; share it only where counts should
     * accumulate together.
     */
    public static Object2IntMap<Item> itemToIntMap() {
        return new Object2IntOpenCustomHashMap<>(ITEM_STRATEGY);
    }

    public static Object2LongMap<Item> itemToLongMap() {
        return new Object2LongOpenCustomHashMap<>(ITEM_STRATEGY);
    }
}
