/*
 * Plain cache entry holding one value, stamped at creation; this is the form CacheProcessor reads
 * and writes.
 */
package com.cynoro.util.cache;

public class DummyTimestampTO<T> extends DataTimestampTO<T> {

	private static final long serialVersionUID = 1L;

  private T data;

  public DummyTimestampTO(T data) {
    super();
    this.data = data;
  }

  public T getData(){
    return data;
  }

  public String toString()
  {
    return super.toString() + " | "
        + "data = " + data;
  }
}
