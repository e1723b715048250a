/*
 * Hands out single-thread scheduled executors from one shared instance and records each one so all
 * can be stopped together. The instance is built in a static initializer and read through a holder
 * class. create and shutdownAll are synchronized on that instance, which guards the list they
 * share. Call shutdownAll only once no more executors are needed.
 */
package com.cynoro.util.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SchedulerManager {

    private final Logger logger = LoggerFactory.getLogger(getClass());	

    private List<ScheduledExecutorService> executors;


    private static class SchedulerManagerHolder { 
            private static SchedulerManager INSTANCE = null;
    }
 
    public static SchedulerManager getInstance() {
            return SchedulerManagerHolder.INSTANCE;
    }
 
    static {
            SchedulerManagerHolder.INSTANCE = new SchedulerManager();
    }


    private SchedulerManager() {
    	
    	this.executors = new ArrayList<ScheduledExecutorService>();
    }
    
    public synchronized ScheduledExecutorService create() {
    	
    	logger.info("SchedulerManager: Creating new executor ...");
    	
    	// Each call starts a new executor with its own worker thread. Callers never share one.
    	ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    	
    	this.executors.add(executor);
    	
    	return executor;
    }
    
    
    public synchronized void shutdownAll() {
    	
    	for (ScheduledExecutorService executor : this.executors) {
    		
	    	logger.info("SchedulerManager: Stopping executor ...");
	    	
	    	// Interrupts running tasks and drops queued ones before the wait below.
	    	executor.shutdownNow();
	    	
	    	try {
				// Waits at most 10 seconds per executor and ignores an interrupt so the rest are
				// still stopped. Executors stay in the list afterwards.
				executor.awaitTermination(10, TimeUnit.SECONDS);
			}
	    	catch (InterruptedException e) {
			}
    	}
    }

}
