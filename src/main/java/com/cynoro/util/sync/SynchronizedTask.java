package com.cynoro.util.sync;

import com.cynoro.util.exceptions.InternalErrorException;
import com.cynoro.util.exceptions.ModelException;

/**
 * Abstract definition of a task to execute synchronously
 */
public abstract class SynchronizedTask<T> {

    /**
     * Tasks with equal keys run exec one at a time. A null key is a valid HashMap key, so all
     * null-key tasks share one lock.
     */
    private String key;

    public SynchronizedTask(String _key) {
	key = _key;
    }

    public String getKey() {
	return key;
    }

    /**
     * Called first, without the key lock; its result goes to isValidResult.
     */
    public abstract T execBeforeSynchronized() throws ModelException, InternalErrorException;

    /**
     * Returning true skips the locked exec call.
     */
    public abstract boolean isValidResult(T result);

    /**
     * This method does the actual work of the synchronized task
     * @return value obtained by the synchronized task
     * @throws ModelException
     * @throws InternalErrorException
     */
    public abstract T exec() throws ModelException, InternalErrorException;
}
