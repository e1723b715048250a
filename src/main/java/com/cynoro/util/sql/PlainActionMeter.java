/*
 * Collects per-action timing statistics in one shared instance, keyed by class name. Each register
 * call reads the stored measure, builds a new one that folds in the latest time and exception
 * flag, and puts it back in the map.
 */
package com.cynoro.util.sql;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PlainActionMeter {

	private Map<String,PlainActionMeasure> measures;
	
	public static PlainActionMeter getInstance() {
		
		return PlainActionMeterHolder.INSTANCE;
	}

	/**
	 * Synchronized so that the containsKey, get and put sequence runs as one step among concurrent
	 * register calls.
	 */
	public synchronized void register(String className, long ms, boolean exception) {
		
		PlainActionMeasure measure = null;
		if (!this.measures.containsKey(className)) {
			int numExceptions = 0;
			if (exception)
				numExceptions = 1;
			// The first run of a class sets the average, minimum and maximum to that single time.
			measure = new PlainActionMeasure(1, ms, ms, ms, numExceptions);
		} 
		else {
			PlainActionMeasure existingMeasure = this.measures.get(className);
			
			int numExecs = existingMeasure.getNumExecs() + 1;
			// Running mean: with 2 runs averaging 10 ms, a 16 ms run gives (10 * 2 + 16) / 3 = 12
			// ms.
			float avgMs = (existingMeasure.getAvgMs() * existingMeasure.getNumExecs() + ms ) / numExecs;
			float minMs = existingMeasure.getMinMs();
			if (ms < minMs) minMs = ms;
			float maxMs = existingMeasure.getMaxMs();
			if (ms > maxMs) maxMs = ms;
			int numExceptions = existingMeasure.getNumExceptions();
			if (exception) 
				numExceptions = existingMeasure.getNumExceptions() + 1;
			
			measure = new PlainActionMeasure(numExecs, avgMs, minMs, maxMs, numExceptions);
		}
		this.measures.put(className, measure);
	}

	/**
	 * Returns the live synchronized map rather than a snapshot; iterating it requires
	 * synchronizing on the map.
	 */
	public Map<String,PlainActionMeasure> getMeasures() {
		
		return this.measures;
	}
	
	
	private PlainActionMeter() {
		
		this.measures = Collections.synchronizedMap(new HashMap<String,PlainActionMeasure>());
	}
	
	private static class PlainActionMeterHolder { 
			private static PlainActionMeter INSTANCE = null;
	}
	 
	static {
			
		// The outer class's static initializer fills the holder's field, so the instance exists as
		// soon as PlainActionMeter is initialized.
		PlainActionMeterHolder.INSTANCE = new PlainActionMeter();
	}
}
