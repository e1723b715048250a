package com.cynoro.util.cache;

public class DefaultMapCacheRemoveEntry<T> implements MapCacheRemoveEntry<T> {
  
  public boolean removeEldestEntry(MapCache<T> cache) {
    if (cache.getTotalSize() != null) {
      // runs inside the put, while the current size still counts the entries before the new one
      return (cache.getCurrentSize() >= cache.getTotalSize());
    }
    return false;
  }

}
