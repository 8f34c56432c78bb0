package com.bumptech.glide.util;

/**
 * An array map subclass that caches the computed hash code and clears it whenever the map
 * changes.
 *
 * <p>This class is *not* thread safe.
 */
public final class HashCachedArrayMap<K, V> extends e.e.a<K, V> {
    /**
     * Zero marks the cache as empty; a map whose true hash is zero just recomputes on every call,
     * which stays correct.
     */
    private int hash;

    @Override
    public V a(int i, V value) {
        // Each override that can change the contents clears the cache before delegating.
        hash = 0;
        return super.a(i, value);
    }

    @Override
    public V c(int i) {
        hash = 0;
        return super.c(i);
    }

    @Override
    public void clear() {
        hash = 0;
        super.clear();
    }

    @Override
    public int hashCode() {
        if (hash == 0) {
            hash = super.hashCode();
        }
        return hash;
    }

    @Override
    public V put(K k, V v) {
        hash = 0;
        return super.put(k, v);
    }

    @Override
    public void a(e.e.i_2<? extends K, ? extends V> map) {
        hash = 0;
        super.a(map);
    }
}
