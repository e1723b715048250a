/*
 * Talks to a live memcached named by test.memcached.address as host:port, under a key made unique
 * by nanoTime. It checks plain and typed keys, expiry, and stopping and restarting the client.
 */
package com.cynoro.util.memcached;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The memcached at the address of the setting test.memcached.address. */
public class MemcachedClientManagerTest {

    /** The version of each type, renewed by refresh. */
    static class Versions implements MemcachedVersionControl {
        final Map<String, Integer> versions = new HashMap<String, Integer>();

        public String getVersion(String type) {
            return String.valueOf(versions.getOrDefault(type, 1));
        }

        public String getKeyPrefix() {
            return "app";
        }

        public void refresh(String type) {
            // Refresh raises the version by one, from 1 the first time.
            versions.put(type, Integer.parseInt(getVersion(type)) + 1);
        }
    }

    @Test
    void storesReadsAndForgets() throws Exception {
        String[] address = System.getProperty("test.memcached.address").split(":");
        MemcachedClientManager manager = MemcachedClientManager.getInstance();
        manager.initMemcached(List.of(new InetSocketAddress(address[0], Integer.parseInt(address[1]))));
        String key = "test" + System.nanoTime();

        assertEquals(key, manager.put(key, "value", 60000));
        assertEquals("value", manager.get(key));
        assertNull(manager.get(key + "missing"));
        assertNull(manager.get(null));
        manager.delete(key);
        assertNull(manager.get(key));

        manager.put(key + "short", "soon gone", 1000);
        assertEquals("soon gone", manager.get(key + "short"));
        // The 1000 expiry is gone after 2.5 seconds; memcached counts expiry in whole seconds,
        // hence the margin.
        Thread.sleep(2500);
        assertNull(manager.get(key + "short"));

        manager.setMemcachedVersionControl(new Versions());
        manager.put(key, "typed", 60000, "user");
        assertEquals("typed", manager.get(key, "user"));
        // A typed key is stored as prefix, key and version, here app_<key>_v1.
        assertEquals("typed", manager.get("app_" + key + "_v1"));
        manager.refresh("user");
        // After refresh the type reads version 2, so the entry under _v1 is no longer found.
        assertNull(manager.get(key, "user"));
        manager.put(key, "typed again", 60000, "user");
        manager.delete(key, "user");
        assertNull(manager.get("app_" + key + "_v2"));

        manager.put(key, "kept", 60000);
        assertEquals("kept", manager.get(key));
        manager.stopMemcached();
        assertFalse(manager.isConfigured());
        // While stopped, get and put return null and delete does not throw.
        assertNull(manager.get(key));
        assertNull(manager.put(key, "lost", 60000));
        manager.delete(key);
        manager.restartMemcached();
        // Restart reconnects to the servers given at init, whose data survived.
        assertEquals("kept", manager.get(key));
        manager.stopMemcached();
    }
}
