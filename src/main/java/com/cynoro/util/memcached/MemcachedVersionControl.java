package com.cynoro.util.memcached;

import com.cynoro.util.cache.CacheVersionControl;
import com.cynoro.util.exceptions.InternalErrorException;

/**
 * Handed in by the caller of MemcachedClientManager: the key prefix, and the current version of
 * each type of key (getVersion), which refresh renews.
 */
public interface MemcachedVersionControl extends CacheVersionControl {
    public String getKeyPrefix();

    public void refresh(String type) throws InternalErrorException;
}
