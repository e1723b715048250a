package com.cynoro.util.sync;

import com.cynoro.util.exceptions.InternalErrorException;
import com.cynoro.util.exceptions.ModelException;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements concurrency management
 * 
 */
public class SynchronizedExecutor {

    /**
     * Holds one entry per key that has a task running or waiting. An entry is removed when its
     * count reaches zero, so the map only holds keys in use.
     */
    private static Map<String, SynchronizedAccessCounter> concurrentAccesses = new HashMap<String, SynchronizedAccessCounter>();
    private static final Object lockCounter = new Object(); 

    /**
     * Executes one synchronized task
     * @param task
     * @return Value obtained by synchronized task
     * @throws ModelException
     * @throws InternalErrorException
     */
    public static <T> T exec(SynchronizedTask<T> task) throws ModelException, InternalErrorException {
	// Runs without any lock. A result accepted by isValidResult is returned at once, and exec is
	// never called.
	T result = task.execBeforeSynchronized();
	if (task.isValidResult(result)) {
	    // The task does not need to be synchronized
	    return result;
	}
	// The task needs to be synchronized,
	// Get the synchronized object, using the key
	SynchronizedAccessCounter accessCounter = getLock(task.getKey());
	// The count was raised before waiting here, so the entry cannot be removed while this thread
	// waits. Without that, a later caller would get a new lock object and run at the same time.
	synchronized (accessCounter.getLock()) {
	    try {
		return task.exec();
	    }
	    finally {
		// In finally so that a task that throws still gives back its count.
		freeLock(accessCounter);
	    }
	}
    }

    /**
     * Gets an object for access synchronization
     * If the synchronized object exists for the specific key, get the object
     * otherwise, create it
     * @param key
     * @return
     */
    private static SynchronizedAccessCounter getLock(String key) {
	synchronized (lockCounter) {
	    SynchronizedAccessCounter accessCounter = concurrentAccesses.get(key);
	    if (accessCounter == null) {
		// Create the synchronized object
		accessCounter = new SynchronizedAccessCounter(key, new Object(), 1);
		concurrentAccesses.put(key, accessCounter);
	    } else {
		// Increase the number of accesses which want to synchronize
		accessCounter.increaseCounter();
	    }
	    return accessCounter;
	}
    }

    /**
     * Informs that the caller has finished the synchronized task
     * Decrease its access counter and if no other access wants do synchronize, delete it
     * @param accessCounter
     */
    private static void freeLock(SynchronizedAccessCounter accessCounter) {
	synchronized (lockCounter) {
	    if (accessCounter.decreaseCounter() <= 0) {
		// Delete the synchronized object
		concurrentAccesses.remove(accessCounter.getKey());
	    }
	}
    }
}
