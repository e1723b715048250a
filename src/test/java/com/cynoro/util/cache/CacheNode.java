package com.cynoro.util.cache;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * A node of ReplicationTest, run in a JVM of its own: joins the multicast group given as
 * arguments, holds the cache "shared" (invalidating on put, remove and clear), and answers the
 * commands "put k v", "remove k", "clear" and "get k" read from its input, one line each.
 */
public class CacheNode {

    public static void main(String[] args) throws Exception {
        CacheManager.getInstance().init(args[0], Integer.parseInt(args[1]), 1, null);
        MapCache<String> cache = new MapCache<String>("shared", 0, -1, "DEFAULT", new ReplicationCache(true, true, true), null);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        Thread.sleep(500);
        System.out.println("ready");
        for (String line; (line = in.readLine()) != null;) {
            String[] command = line.split(" ");
            if (command[0].equals("put")) {
                cache.put(command[1], new DummyTimestampTO<String>(command[2]));
            } else if (command[0].equals("remove")) {
                cache.remove(command[1]);
            } else if (command[0].equals("clear")) {
                cache.clear();
            } else {
                try {
                    System.out.println(cache.get(command[1]).getData());
                    continue;
                } catch (Exception e) {
                    System.out.println("missing");
                    continue;
                }
            }
            System.out.println("ok");
        }
        System.exit(0);
    }
}
