/*
 * Pairs a key with a lock object and a count; nothing here synchronizes the count, so callers must
 * serialize increaseCounter and decreaseCounter themselves.
 */
package com.cynoro.util.sync;

/**
 * Implements a counter of concurrent accesses
 * 
 */
public class SynchronizedAccessCounter {

	private String key;
	private Object lock;
	private int counter;

    public SynchronizedAccessCounter(String _key,Object _lock,int _counter){
        key = _key;
        lock = _lock;
	counter = _counter;
    }

    public String getKey(){
	return key;
    }

    public Object getLock(){
	return lock;
    }

    public int getCounter(){
	return counter;
    }
    
    /**
     * Returns the value after the change, so a count of 1 comes back as 2.
     */
    public int increaseCounter(){
	counter++;
	return counter;
    }
    
    public int decreaseCounter(){
	counter--;
	return counter;
    }
}
