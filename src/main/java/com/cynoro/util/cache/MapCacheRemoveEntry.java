/*
 * Eviction policy asked on each new key of a bounded MapCache; returning true evicts the least
 * recently used entry.
 */
package com.cynoro.util.cache;

public interface MapCacheRemoveEntry<T> {
  public boolean removeEldestEntry(MapCache<T> cache);
}
