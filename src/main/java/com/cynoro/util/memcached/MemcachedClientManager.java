/*
 * Keeps one process-wide memcached client, created by initMemcached and reached through
 * getInstance. Until initMemcached succeeds, and again after stopMemcached, isConfigured is false,
 * so reads return null and writes and deletes do nothing. The methods that take a type build their
 * key from an optional prefix and a per-type version taken from MemcachedVersionControl, so a
 * different version gives a different key. Client failures are logged and become null or a no-op,
 * except in refresh.
 */
package com.cynoro.util.memcached;

import com.cynoro.util.exceptions.InternalErrorException;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.spy.memcached.MemcachedClient;

import org.slf4j.LoggerFactory;

public class MemcachedClientManager {

    private final org.slf4j.Logger logger = LoggerFactory.getLogger(getClass());
    private MemcachedClient memcachedClient;
    private MemcachedVersionControl cacheVersionControl;
    private List<InetSocketAddress> addresses;

    static {
        // Sends the memcached library's logging to JDK logging before any client exists, then
        // shows only WARNING and above.
        System.setProperty("net.spy.log.LoggerImpl", "net.spy.memcached.compat.log.SunLogger");
        Logger.getLogger("net.spy.memcached").setLevel(Level.WARNING);
        // The static block fills the holder field, and getInstance only reads it.
        MemcachedClientManagerHolder.INSTANCE = new MemcachedClientManager();
    }

    private static class MemcachedClientManagerHolder {
        private static MemcachedClientManager INSTANCE = null;
    }

    public static MemcachedClientManager getInstance() {
        return MemcachedClientManagerHolder.INSTANCE;
    }

    private MemcachedClientManager() {

    }


    /**
     * The address list is saved before connecting, so restartMemcached can reuse it even when this
     * connection attempt fails. Any running client is shut down first. If the constructor throws,
     * the failure is only logged and the field keeps what stopMemcached left, normally null.
     */
    public synchronized void initMemcached(List<InetSocketAddress> addresses) {
        this.addresses = addresses;
        try {
            stopMemcached();
            memcachedClient = new MemcachedClient(addresses);
        } catch (Exception e) {
            logger.error("Exception connecting to the Memcached: {}", e.getMessage());
        } catch (Error e) {
            logger.error("Error connecting to the Memcached: {}", e.getMessage());
        }
    }

    public synchronized void stopMemcached() {
        if (isConfigured()) {
            try {
                // The field is cleared only after shutdown returns, so a failed shutdown leaves
                // the old client in place.
                memcachedClient.shutdown();
                memcachedClient = null;
            } catch (Exception e) {
                logger.error("Exception stopping Memcached client: {}", e.getMessage());
            } catch (Error e) {
                logger.error("Error stopping Memcached client: {}", e.getMessage());
            }
        }
    }

    /**
     * Reconnects to the list from the last initMemcached call.
     */
    public synchronized void restartMemcached() {
        stopMemcached();
        initMemcached(addresses);
    }


    public boolean isConfigured() {
        return (memcachedClient != null);
    }

    public void setMemcachedVersionControl(MemcachedVersionControl cacheVersionControl) {
        this.cacheVersionControl = cacheVersionControl;
    }

    /**
     * Each failure, such as the 5-second timeout, cancels the pending request and tries again with
     * one fewer retry. With the 3 that get(key) passes, three timeouts wait about 15 seconds and
     * then return null. A cache miss also returns null, so callers cannot tell the two apart.
     */
    private Object get(String key, int retries) {
        if (key == null || retries <= 0) return null;
        if (isConfigured()) {
            Future<Object> f = null;
            try {
                f = memcachedClient.asyncGet(key);
                return f.get(5, TimeUnit.SECONDS);
            } catch (Exception e) {
                logger.error("Exception getting the key from Memcached: {}", e.getMessage());
                if (f != null) f.cancel(true);
                return get(key, retries - 1);
            } catch (Error e) {
                logger.error("Error getting the key from Memcached: {}", e.getMessage());
                if (f != null) f.cancel(true);
                return get(key, retries - 1);
            }
        }
        return null;
    }

    public Object get(String key) {
        return get(key, 3);
    }


    /**
     * For example, prefix "app", key "user1" and version "4" read "app_user1_v4".
     */
    public Object get(String k, String type) {
        if (isConfigured()) {
            String key = getKey(k, type);
            return get(key);
        }
        return null;
    }


    public String put(String key, Object value, long ms) {
        if (isConfigured() && key != null) {
            try {
                // Memcached expiry is in whole seconds, so ms is truncated: 2500 ms becomes 2 s.
                // Anything above 0 and under 1000 ms becomes 1 s, since memcached treats 0 as no
                // expiry. The set is asynchronous, so returning the key means the request was
                // queued, not stored.
                memcachedClient.set(key, (ms > 0 && ms < 1000) ? 1 : (int) Math.floor(ms / 1000L), value);
                return key;
            } catch (Exception e) {
                logger.error("Exception creating key " + key + " in Memcached: {}", e.getMessage());
                return null;
            } catch (Error e) {
                logger.error("Error creating key " + key + " in Memcached: {}", e.getMessage());
                return null;
            }
        }
        return null;
    }


    /**
     * Builds the key the same way as get(k, type), so a put and a get with the same type and
     * version reach the same entry.
     */
    public String put(String k, Object value, long ms, String type) {
        if (isConfigured()) {
            String key = getKey(k, type);
            return put(key, value, ms);
        }
        return null;
    }

    /**
     * The delete is queued and not awaited, so only errors raised while queuing are logged.
     */
    public void delete(String key) {
        if (isConfigured() && key != null) {
            try {
                memcachedClient.delete(key);
            } catch (Exception e) {
                logger.error("Exception deleting key " + key + " from Memcached: {}", e.getMessage());
            } catch (Error e) {
                logger.error("Error deleting key " + key + " from Memcached: {}", e.getMessage());
            }
        }
    }

    public void delete(String k, String type) {
        if (isConfigured()) {
            String key = getKey(k, type);
            delete(key);
        }
    }


    /**
     * A null prefix or version is left out, so without version control the key is returned
     * unchanged.
     */
    private String getKey(String key, String type) {
        String keyPrefix = getKeyPrefix();
        String version = getVersion(type);
        StringBuffer result = new StringBuffer("");
        if (keyPrefix != null) result.append(keyPrefix + "_");
        result.append(key);
        if (version != null) {
            result.append("_v");
            result.append(version);
        }
        return result.toString();
    }


    private String getVersion(String type) {
        if (cacheVersionControl != null) {
            return cacheVersionControl.getVersion(type);
        } else return null;
    }


    private String getKeyPrefix() {
        if (cacheVersionControl != null) {
            return cacheVersionControl.getKeyPrefix();
        } else return null;
    }


    /**
     * Needs setMemcachedVersionControl first; with no version control set, this throws
     * NullPointerException.
     */
    public void refresh(String type) throws InternalErrorException {
        cacheVersionControl.refresh(type);
    }

}
