package com.cynoro.util.cache;

public class DefaultMapCacheRemoveEntry<T> implements MapCacheRemoveEntry<T> {
  
  public boolean removeEldestEntry(MapCache<T> cache) {
    if (cache.getTotalSize() != null) {
      return (cache.getCurrentSize() > cache.getTotalSize());
    }
    return false;
  }

}
