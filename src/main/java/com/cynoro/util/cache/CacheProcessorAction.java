/*
 * Computes the value CacheProcessor caches; CacheProcessorException triggers the fallback, and
 * other exceptions pass through.
 */
package com.cynoro.util.cache;

import com.cynoro.util.exceptions.InternalErrorException;
import com.cynoro.util.exceptions.ModelException;

public interface CacheProcessorAction<T> {
  public T execute() throws ModelException,InternalErrorException,CacheProcessorException;
}
