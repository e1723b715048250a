/*
 * Base for cache entries: it records its creation time in milliseconds, from which MapCache
 * measures expiry, and leaves the held value to subclasses.
 */
package com.cynoro.util.cache;

import java.io.Serializable;
import java.util.Date;

public abstract class DataTimestampTO<T> implements Serializable {

	private static final long serialVersionUID = 3646705102556728265L;

	private long timestamp;

  public DataTimestampTO() {
    timestamp = new Date().getTime();
  }

  public abstract T getData();

  public long getTimestamp() {
    return timestamp;
  }

  public String toString() {
    return "Timestamp = " + timestamp;
  }

}
