/*
 * Read-through helper: it returns a cached value, recomputes it with an action when the entry is
 * missing or expired, and falls back to the stale value or a default when the action throws
 * CacheProcessorException.
 */
package com.cynoro.util.cache;

import com.cynoro.util.exceptions.InstanceNotFoundException;
import com.cynoro.util.exceptions.InternalErrorException;
import com.cynoro.util.exceptions.ModelException;

public class CacheProcessor {

  private CacheProcessor() {
  }

  @SuppressWarnings("unchecked")
  public static final <T> T process(MapCache<T> cache, String key, CacheProcessorAction<T> action, T defaultValue)
      throws ModelException, InternalErrorException {

    boolean renewData = false;
    DummyTimestampTO<T> concreteTimestampTO = null;
    try {
      // The cast assumes every entry in this cache was stored as a DummyTimestampTO.
      concreteTimestampTO = (DummyTimestampTO<T>) cache.get(key);
      renewData = false;
    } catch (InstanceNotFoundException infe) {
      renewData = true;
    } catch (ExpiredDataTimestampException e) {
      // The stale entry is kept as the fallback for a failed refresh.
      concreteTimestampTO = (DummyTimestampTO<T>) e.getData();
      renewData = true;
    }

    if (renewData) {
      try {
        T toCacheResult = action.execute();
        concreteTimestampTO = new DummyTimestampTO<T>(toCacheResult);
        cache.put(key, concreteTimestampTO);
        // cache refresh error -> setting old value if it exists or default
        // value
      } catch (CacheProcessorException e) {
        // The fallback gets a new timestamp, so the action is not retried until it expires again.
        // ModelException and InternalErrorException skip this and leave the cache unchanged.
        concreteTimestampTO = new DummyTimestampTO<T>(concreteTimestampTO != null ? concreteTimestampTO.getData()
            : defaultValue);
        cache.put(key, concreteTimestampTO);
      }
    }
    return concreteTimestampTO.getData();

  }

}
