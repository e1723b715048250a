/*
 * LinkedHashMap in access order, so its eldest entry is the least recently used. After each new
 * key it asks a MapCacheRemoveEntry policy whether to evict that entry, and it records a
 * replacement or a normal write on the owning MapCache.
 */
package com.cynoro.util.cache;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class MapCacheLinkedHashMap<T> extends LinkedHashMap<String, DataTimestampTO<T>> {

  private static final long serialVersionUID = 1L;
  private MapCache<T> cache;
  private MapCacheRemoveEntry<T> cacheRemoveEntry;

  public MapCacheLinkedHashMap(MapCache<T> cache, MapCacheRemoveEntry<T> cacheRemoveEntry) {
    // Capacity is one above the bound, and true selects access order, so both reads and writes
    // move an entry to the newest end.
    super(cache.getTotalSize() + 1, 0.75f, true);
    this.cache = cache;
    this.cacheRemoveEntry = cacheRemoveEntry;
  }

  @Override
  public boolean removeEldestEntry(Map.Entry<String, DataTimestampTO<T>> eldest) {
    // the removal policy decides whether the least recently accessed entry is evicted
    if (cacheRemoveEntry.removeEldestEntry(cache)) {
      // replacement
      cache.setLastReplacement(new Date());
      cache.setReplacements(cache.getReplacements() + 1);
      return true;
    } else {
      // normal write
      cache.setLastNormalWrite(new Date());
      cache.setNormalWrites(cache.getNormalWrites() + 1);
      return false;
    }
  }

}
