/*
 * Starts two CacheNode JVMs in a throwaway network namespace and drives each one over its standard
 * input and output, one command line in and one reply line out. The namespace is created and given
 * a multicast-capable loopback before the nodes start, and it is deleted in finally even when the
 * test fails. Invalidations travel by multicast, so their effect on the other node is polled
 * rather than read once. A separate test takes the cache port first and checks that caching still
 * works.
 */
package com.cynoro.util.cache;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.DatagramSocket;
import java.net.MulticastSocket;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Two nodes in a network namespace made for the test (run as root), where a put, remove or
 * clear on node A invalidates what node B holds.
 */
public class ReplicationTest {

    /**
     * Suffixing the test JVM's process id keeps two runs on one host from sharing or deleting each
     * other's namespace.
     */
    private static final String NAMESPACE = "utilcache" + ProcessHandle.current().pid();

    private static void ip(String... args) throws Exception {
        Process process = new ProcessBuilder(args).inheritIO().start();
        // The joined command line is the failure message, so a non-zero exit shows which command
        // failed.
        assertEquals(0, process.waitFor(), String.join(" ", args));
    }

    /** A CacheNode process driven line by line. */
    static class Node implements AutoCloseable {
        final Process process;
        final PrintWriter in;
        final BufferedReader out;

        Node() throws Exception {
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            // Running the same java binary and class path through ip netns exec puts the node's
            // sockets inside the namespace; its stderr goes to the test console and its stdout is
            // read back.
            process = new ProcessBuilder("ip", "netns", "exec", NAMESPACE, java, "-cp", System.getProperty("java.class.path"),
                    CacheNode.class.getName(), "239.255.10.10", "45600").redirectError(ProcessBuilder.Redirect.INHERIT).start();
            in = new PrintWriter(process.getOutputStream(), true);
            out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // The node must print ready before any command is written, or construction fails.
            assertEquals("ready", out.readLine());
        }

        String send(String command) throws Exception {
            in.println(command);
            return out.readLine();
        }

        /** What the node holds under k once the invalidations sent to it have had time to come. */
        String settled(String k, String expected) throws Exception {
            String value = send("get " + k);
            // Re-asks up to 50 more times, 100 ms apart, about five seconds in all, and returns
            // the last reply even if it never matched, so the assertion shows what the node really
            // held.
            for (int i = 0; i < 50 && !value.equals(expected); i++) {
                Thread.sleep(100);
                value = send("get " + k);
            }
            return value;
        }

        public void close() throws Exception {
            in.close();
            process.waitFor();
        }
    }

    /** A port held by another socket: no socket of its own, so the caches work unreplicated. */
    @Test
    void keepsCachingWhenItsSocketCannotOpen() throws Exception {
        try (DatagramSocket busy = new DatagramSocket(0)) {
            assertThrows(IOException.class, () -> new MulticastSocket(busy.getLocalPort()));
            CacheManager.getInstance().init("239.255.10.10", busy.getLocalPort(), 1, null);
            MapCache<String> cache = new MapCache<String>("unreplicated", 0, -1, "DEFAULT", new ReplicationCache(true, true, true), null);
            cache.put("k", new DummyTimestampTO<String>("v"));
            assertEquals("v", cache.get("k").getData());
        } finally {
            CacheManager.getInstance().init(null);
        }
    }

    @Test
    @Timeout(120)
    void invalidatesOtherNodes() throws Exception {
        ip("ip", "netns", "add", NAMESPACE);
        try {
            // A new namespace has only a loopback that is down; bringing it up with multicast and
            // routing the whole multicast range through it lets the nodes' group traffic reach
            // each other.
            ip("ip", "-n", NAMESPACE, "link", "set", "lo", "up", "multicast", "on");
            ip("ip", "-n", NAMESPACE, "route", "add", "224.0.0.0/4", "dev", "lo");
            try (Node a = new Node(); Node b = new Node()) {
                b.send("put k b");
                // The pauses keep the two puts of k apart, so a's value is the last one written
                // and a still holds it afterwards.
                Thread.sleep(300);
                a.send("put k a");
                assertEquals("missing", b.settled("k", "missing"));
                Thread.sleep(300);
                assertEquals("a", a.send("get k"));

                b.send("put k b");
                a.send("remove k");
                assertEquals("missing", b.settled("k", "missing"));

                b.send("put k b");
                b.send("put k2 b");
                Thread.sleep(300);
                a.send("clear");
                // Waiting on k2 first gives the clear time to reach b; both keys must then be
                // gone.
                assertEquals("missing", b.settled("k2", "missing"));
                assertEquals(List.of("missing", "missing"), List.of(b.send("get k"), b.send("get k2")));
            }
        } finally {
            ip("ip", "netns", "del", NAMESPACE);
        }
    }
}
