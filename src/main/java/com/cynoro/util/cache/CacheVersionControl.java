/*
 * Supplies a version per cache type, which MapCache appends to keys; null adds none.
 */
package com.cynoro.util.cache;

public interface CacheVersionControl {
  public String getVersion(String type);
}
