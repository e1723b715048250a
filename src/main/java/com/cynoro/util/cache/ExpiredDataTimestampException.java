/*
 * Thrown by MapCache.get for an expired entry; it carries the stored key, with any version suffix,
 * and the stale entry so callers can still use it.
 */
package com.cynoro.util.cache;

public class ExpiredDataTimestampException extends Exception {

	private static final long serialVersionUID = 1L;
  private Object key;
  private DataTimestampTO<?> data;

  public ExpiredDataTimestampException(Object key, DataTimestampTO<?> data) {
    super();
    this.key = key;
    this.data = data;
  }

  public Object getKey() {
    return key;
  }

  public DataTimestampTO<?> getData() {
    return data;
  }

}
