package com.cynoro.util.sql;

import java.io.Serializable;

/**
 * Representation of statistics through time about the execution of a plain action.
 *
 */
public class PlainActionMeasure implements Serializable {

	/**
	 * Serial version ID for Serializable class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Immutable: the meter builds a new measure on each registration. avgMs is the mean over
	 * numExecs runs, and numExceptions counts runs that threw.
	 */
	private int numExecs;
	private float avgMs;
	private float minMs;
	private float maxMs;
	private int numExceptions;
	
	public PlainActionMeasure(int numExecs, float avgMs, float minMs,
			float maxMs, int numExceptions) {
		
		this.numExecs = numExecs;
		this.avgMs = avgMs;
		this.minMs = minMs;
		this.maxMs = maxMs;
		this.numExceptions = numExceptions;
	}

	public int getNumExecs() {
		return numExecs;
	}

	public float getAvgMs() {
		return avgMs;
	}

	public float getMinMs() {
		return minMs;
	}

	public float getMaxMs() {
		return maxMs;
	}

	public int getNumExceptions() {
		return numExceptions;
	}
}
