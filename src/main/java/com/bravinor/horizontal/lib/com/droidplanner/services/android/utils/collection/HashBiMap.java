/*
 * Keeps two HashMaps in step, one from key to value and one from value back to key, so lookups in
 * either direction are plain hash lookups. Every write and removal goes through both maps, which
 * keeps each key paired with at most one value and each value with at most one key.
 */
package com.bravinor.horizontal.lib.com.droidplanner.services.android.utils.collection;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 双向映射：键和值都唯一，可以按键找值，也可以按值找键（如任务项与地图标记）。
 * Putting a key or value that is already present replaces its old pairing.
 */
public class HashBiMap<K, V> {

    private final Map<K, V> keyToValue = new HashMap<>();
    private final Map<V, K> valueToKey = new HashMap<>();

    public void put(K key, V value) {
        // Both old pairings are cleared first: for example, after put(a, 1), calling put(b, 1)
        // removes a entirely, so getValue(a) then returns null.
        removeKey(key);
        removeValue(value);
        keyToValue.put(key, value);
        valueToKey.put(value, key);
    }

    public V getValue(K key) {
        return keyToValue.get(key);
    }

    public K getKey(V value) {
        return valueToKey.get(value);
    }

    public V removeKey(K key) {
        V value = keyToValue.remove(key);
        if (value != null) {
            valueToKey.remove(value);
        }
        return value;
    }

    public K removeValue(V value) {
        K key = valueToKey.remove(value);
        if (key != null) {
            keyToValue.remove(key);
        }
        return key;
    }

    /**
     * HashMap key sets are live views, so these sets change as pairs are put or removed.
     */
    public Set<K> keySet() {
        return keyToValue.keySet();
    }

    public Set<V> valueSet() {
        return valueToKey.keySet();
    }

    public void clear() {
        keyToValue.clear();
        valueToKey.clear();
    }
}
