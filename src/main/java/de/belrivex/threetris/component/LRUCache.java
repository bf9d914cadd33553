/*
 * Holds at most a fixed number of key-value pairs in least-recently-used order. An add that pushes
 * the count past the limit evicts the least recently used entry and reports it to the optional
 * listener first.
 */
package de.belrivex.threetris.component;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class LRUCache<K, V> {

    public interface CacheEntryRemovedListener<K, V> {
        void notifyEntryRemoved(K key, V value);
    }

    private Map<K, V> cache;
    private CacheEntryRemovedListener<K, V> entryRemovedListener;

    public LRUCache(final int maxEntries) {
        // The true flag orders the map by access, so get and add both mark an entry as most
        // recent; removeEldestEntry runs after each put, and with maxEntries 2 a third distinct
        // key evicts whichever of the first two was used least recently.
        cache = new LinkedHashMap<K, V>(maxEntries + 1, .75F, true) {
            @Override
            public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                if (size() > maxEntries) {
                    if (entryRemovedListener != null) {
                        entryRemovedListener.notifyEntryRemoved(eldest.getKey(), eldest.getValue());
                    }
                    return true;
                }
                return false;
            }
        };
    }

    public void add(K key, V value) {
        cache.put(key, value);
    }

    public V get(K key) {
        return cache.get(key);
    }

    /**
     * Returns the map's live values view, ordered from least to most recently used.
     */
    public Collection<V> retrieveAll() {
        return cache.values();
    }

    public void setEntryRemovedListener(
            CacheEntryRemovedListener<K, V> entryRemovedListener) {
        this.entryRemovedListener = entryRemovedListener;
    }
}
