/*
 * Signals a failed refresh, on which CacheProcessor falls back instead of propagating.
 */
package com.cynoro.util.cache;

public class CacheProcessorException extends Exception {

	private static final long serialVersionUID = 1L;

	public CacheProcessorException(String message) {
	  super(message);
	}

}
