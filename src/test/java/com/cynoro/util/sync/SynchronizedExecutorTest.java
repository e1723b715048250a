/*
 * Runs three SynchronizedTask instances on keys a, a and b from separate threads and counts, in
 * shared fields, how many tasks per key are inside exec at once. The test expects the two a tasks
 * never to overlap while the b task runs beside an a task. It also expects a task with a valid
 * pre-synchronized value to return that value.
 */
package com.cynoro.util.sync;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/** Tasks on one key run one at a time, tasks on other keys beside them. */
public class SynchronizedExecutorTest {

    /**
     * These fields are written from several threads: running counts tasks inside exec per key,
     * mostOnA keeps the highest count seen for key a, and bBesideA records a b task starting while
     * an a task ran.
     */
    private final Map<String, AtomicInteger> running = new ConcurrentHashMap<String, AtomicInteger>();
    private final AtomicInteger mostOnA = new AtomicInteger();
    private volatile boolean bBesideA = false;

    class Task extends SynchronizedTask<String> {
        private final String cached;

        Task(String key, String cached) {
            super(key);
            this.cached = cached;
        }

        public String execBeforeSynchronized() {
            return cached;
        }

        /**
         * Only a non-null value from execBeforeSynchronized counts as valid; with cached set to
         * null the task goes on to exec.
         */
        public boolean isValidResult(String result) {
            return result != null;
        }

        public String exec() {
            int now = running.computeIfAbsent(getKey(), k -> new AtomicInteger()).incrementAndGet();
            if (getKey().equals("a")) {
                mostOnA.accumulateAndGet(now, Math::max);
            } else if (running.getOrDefault("a", new AtomicInteger()).get() > 0) {
                bBesideA = true;
            }
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
            }
            running.get(getKey()).decrementAndGet();
            return "computed " + getKey();
        }
    }

    @Test
    void serialisesTasksOfOneKey() throws Exception {
        List<Thread> threads = new ArrayList<Thread>();
        List<String> results = new ArrayList<String>();
        for (String key : new String[] { "a", "a", "b" }) {
            Thread thread = new Thread(() -> {
                try {
                    String result = SynchronizedExecutor.exec(new Task(key, null));
                    synchronized (results) {
                        results.add(result);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            threads.add(thread);
            thread.start();
            // Starting threads 100 ms apart with 300 ms tasks gives this timeline: the first a
            // runs from 0 to 300, the second a waits and runs from 300 to 600, and b starts at 200
            // while the first a is still inside exec.
            Thread.sleep(100);
        }
        for (Thread thread : threads) thread.join();
        assertEquals(3, results.size());
        assertEquals(1, mostOnA.get());
        assertTrue(bBesideA);
        // With a valid cached value the result is "cached" rather than "computed a".
        assertEquals("cached", SynchronizedExecutor.exec(new Task("a", "cached")));
    }
}
