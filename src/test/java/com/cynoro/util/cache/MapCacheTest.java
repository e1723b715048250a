/*
 * Tests MapCache and CacheProcessor: computing once until expiry with a fallback on failure,
 * least-recently-used eviction with its counters, errors for missing and expired keys, key
 * versions taken from CacheManager, listing while another thread writes, and size measurement. The
 * timing tests sleep for longer than the cache's expiry time.
 */
package com.cynoro.util.cache;

import static org.junit.jupiter.api.Assertions.*;

import com.cynoro.util.exceptions.InstanceNotFoundException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/** In-memory caches. */
public class MapCacheTest {

    /**
     * Wraps a string in the timestamped holder that the caches store.
     */
    private static DummyTimestampTO<String> data(String s) {
        return new DummyTimestampTO<String>(s);
    }

    @Test
    void processorComputesOnceUntilExpiry() throws Exception {
        // The cache holds 10 entries, which expire after 300 ms.
        MapCache<String> cache = new MapCache<String>("processor", 10, 300);
        AtomicInteger calls = new AtomicInteger();
        CacheProcessorAction<String> action = () -> "value " + calls.incrementAndGet();
        assertEquals("value 1", CacheProcessor.process(cache, "k", action, "default"));
        assertEquals("value 1", CacheProcessor.process(cache, "k", action, "default"));
        // 400 ms is longer than the 300 ms expiry, so the action runs again and returns "value 2".
        Thread.sleep(400);
        assertEquals("value 2", CacheProcessor.process(cache, "k", action, "default"));

        CacheProcessorAction<String> failing = () -> {
            throw new CacheProcessorException("down");
        };
        Thread.sleep(400);
        // The entry has expired again, and the failing action gives the stale "value 2" rather
        // than the default.
        assertEquals("value 2", CacheProcessor.process(cache, "k", failing, "default"));
        // With nothing ever stored under "other", a failing action yields the default.
        assertEquals("default", CacheProcessor.process(cache, "other", failing, "default"));
    }

    @Test
    void evictsTheLeastRecentlyUsedAndCounts() throws Exception {
        MapCache<String> cache = new MapCache<String>("lru", 2, -1);
        cache.put("a", data("A"));
        cache.put("b", data("B"));
        // Reading "a" makes "b" the least recently used, so storing "c" evicts "b".
        cache.get("a");
        cache.put("c", data("C"));
        assertEquals(2, cache.getCurrentSize());
        assertThrows(InstanceNotFoundException.class, () -> cache.get("b"));
        assertEquals("A", cache.get("a").getData());
        // Writing to an existing key counts as an overwrite and evicts nothing.
        cache.put("c", data("C2"));
        assertEquals("C2", cache.get("c").getData());

        // The reads are a hit, b miss, a hit and c hit, giving 4 accesses, 3 successes and 1
        // fault. The puts of a, b, c and c give 4 writes and 1 overwrite. The eviction of b gives
        // 1 replacement.
        assertEquals(4, cache.getAccesses());
        assertEquals(3, cache.getSuccesses());
        assertEquals(1, cache.getFaults());
        assertEquals(4, cache.getWrites());
        assertEquals(1, cache.getOverwrites());
        assertEquals(1, cache.getReplacements());
    }

    @Test
    void failsOnMissingAndExpiredKeys() throws Exception {
        // Entries expire after 50 ms, and the test sleeps for 100 ms.
        MapCache<String> cache = new MapCache<String>("expiring", 10, 50);
        assertThrows(InstanceNotFoundException.class, () -> cache.get("k"));
        cache.put("k", data("v"));
        assertEquals("v", cache.get("k").getData());
        Thread.sleep(100);
        // An expired read still carries the old data in the exception.
        ExpiredDataTimestampException e = assertThrows(ExpiredDataTimestampException.class, () -> cache.get("k"));
        assertEquals("v", e.getData().getData());
    }

    @Test
    void versionsKeysAndRemovesByPattern() throws Exception {
        // A mutable copy, because versions.put changes the version later in the test.
        Map<String, String> versions = new HashMap<String, String>(Map.of("user", "1"));
        CacheManager manager = CacheManager.getInstance();
        manager.init(versions::get);
        try {
            // No version is set for "guest", so the key is listed as it was given.
            MapCache<String> unversioned = new MapCache<String>("unversioned", 10, -1, "guest");
            unversioned.put("book_view", data("B"));
            assertEquals(List.of("book_view"), List.copyOf(unversioned.getKeys()));
            // "view" matches only part of "book_view" and still removes it.
            unversioned.removeByRegExp("view");
            assertEquals(0, unversioned.getCurrentSize());

            MapCache<String> cache = new MapCache<String>("versioned", 10, -1, "user");
            cache.put("ann", data("Ann"));
            cache.put("bob", data("Bob"));
            cache.put("bea", data("Bea"));
            assertTrue(manager.getAllCaches().contains(cache));
            // "^b" removes both "bob" and "bea".
            cache.removeByRegExp("^b");
            assertEquals(List.of("ann"), List.copyOf(cache.getKeys()));
            // The entry is stored as key plus "_v" plus the version, so invalidating "ann_v1"
            // removes "ann".
            manager.invalidate("versioned", "ann_v1");
            assertThrows(InstanceNotFoundException.class, () -> cache.get("ann"));

            cache.put("ann", data("Ann"));
            // After the version changes to 2, "ann" is looked up as "ann_v2", which was never
            // stored.
            versions.put("user", "2");
            assertThrows(InstanceNotFoundException.class, () -> cache.get("ann"));
        } finally {
            // Clears the version source so later tests see unversioned caches.
            manager.init(null);
        }
    }

    @Test
    void listsKeysAndValuesWhileOthersUseIt() throws Exception {
        MapCache<String> cache = new MapCache<String>("busy", 100, -1);
        AtomicBoolean done = new AtomicBoolean();
        Thread user = new Thread(() -> {
            for (int i = 0; !done.get(); i++) {
                // 200 distinct keys in a cache of 100 keep evictions going while the main thread
                // lists keys and values.
                cache.put("k" + (i % 200), data("v"));
                try {
                    cache.get("k" + (i % 150));
                } catch (Exception e) {
                }
            }
        });
        user.start();
        try {
            for (int i = 0; i < 2000; i++) {
                assertTrue(cache.getKeys().size() <= 100);
                assertTrue(cache.getValues().size() <= 100);
            }
        } finally {
            done.set(true);
            // join waits for the writer to stop before the test ends.
            user.join();
        }
    }

    @Test
    void measuresItsSize() {
        MapCache<String> cache = new MapCache<String>("sized", 10, -1);
        int empty = cache.getSize();
        cache.put("key", data("a long enough value to weigh something"));
        // The stored key, value text and holder must add more than 40 bytes; on failure, the
        // message shows both sizes.
        assertTrue(cache.getSize() > empty + 40, empty + " then " + cache.getSize());
    }
}
