/*
 * Gets an executor from the SchedulerManager singleton and waits until a 10 ms fixed-delay task
 * has run three times, then expects shutdownAll to terminate it.
 */
package com.cynoro.util.scheduler;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Executors made by the manager and all stopped together. */
public class SchedulerManagerTest {

    @Test
    void runsAndStopsExecutors() throws Exception {
        ScheduledExecutorService executor = SchedulerManager.getInstance().create();
        CountDownLatch runs = new CountDownLatch(3);
        executor.scheduleWithFixedDelay(runs::countDown, 0, 10, TimeUnit.MILLISECONDS);
        assertTrue(runs.await(5, TimeUnit.SECONDS));
        SchedulerManager.getInstance().shutdownAll();
        // This is checked right after shutdownAll returns, so that call must wait for termination,
        // not only request it.
        assertTrue(executor.isTerminated());
    }
}
