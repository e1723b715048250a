/*
 * A named, synchronized map from string keys to timestamped entries, with expiry, an optional LRU
 * size bound, key versioning and usage statistics. Each key passes through getKey, which appends a
 * version for the cache type when a CacheVersionControl is set, so a version change makes older
 * entries unreachable. get throws instead of returning null, which tells missing entries apart
 * from expired ones, and leaves expired entries stored for the cleaner or a later put. put, clear
 * and remove may broadcast through CacheManager, depending on the ReplicationCache flags; doClear
 * and doRemove change only local state.
 */
package com.cynoro.util.cache;

import com.cynoro.util.exceptions.InstanceNotFoundException;
import com.cynoro.util.profiler.ObjectProfiler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MapCache<T> implements Serializable {

	private static final long serialVersionUID = 1L;

  private final String VERSION_SEP = "_v";

	/**
	 * Synchronized wrapper around either an LRU MapCacheLinkedHashMap (bounded) or a HashMap
	 * (unbounded).
	 */
	private Map<String, DataTimestampTO<T>> cache;
	private String name;
	/**
	 * Positive: entries live this long after creation. Negative: entries never expire. Zero: every
	 * entry counts as expired.
	 */
	private long millisecondsTimeout;
	/**
	 * Version control is consulted only when type is non-null.
	 */
	private String type;
	private ReplicationCache repplicationCache;

	/**
	 * Mirrors cache.size() as of the last put, clear or remove, so during an inner put it still
	 * holds the old size, which the eviction policy relies on.
	 */
	private int currentSize;
	/**
	 * null means unbounded, which also makes the CacheManager cleaner scan this cache.
	 */
	private Integer totalSize;

	private int accesses;
	private int successes;
	private int faults;
  private int expired;
	private int writes;
	/**
	 * normalWrites and replacements are counted only by MapCacheLinkedHashMap, so they stay zero
	 * for unbounded caches.
	 */
	private int normalWrites;
	private int overwrites;
	private int replacements;
	private int clears;
	private int removes;
	
	private Date lastGet;
	private Date lastSuccess;
	private Date lastFault;
  private Date lastExpired;
	private Date lastPut;
  private Date lastNormalWrite;
	private Date lastOverwrite;
  private Date lastReplacement;
	private Date lastClear;
	private Date lastRemove;

	private static final String DEFAULT_TYPE = "DEFAULT";

	private void init(String name, Integer cacheSize, long millisecondsTimeout, String type, ReplicationCache repplicationCache, MapCacheRemoveEntry<T> cacheRemoveEntry) {

		this.name = name;
		this.millisecondsTimeout = millisecondsTimeout;
		this.type = type;
		this.repplicationCache = repplicationCache;
		
		currentSize = 0;
		totalSize = cacheSize;
		
		accesses = 0;
		successes = 0;
		faults = 0;
		expired = 0;
		writes = 0;
		normalWrites = 0;
		overwrites = 0;
		replacements = 0;
		clears = 0;
		removes = 0;
		
		lastGet = null;
		lastSuccess = null;
		lastFault = null;
		lastExpired = null;
		lastPut = null;
		lastNormalWrite =  null;
		lastOverwrite = null;
		lastReplacement = null;
		lastClear = null;
		lastRemove = null;
		
		// A non-positive size from the constructors arrives here as null and gets a plain HashMap.
		if (cacheSize != null) {
		  if (cacheRemoveEntry == null) {
		    cacheRemoveEntry = new DefaultMapCacheRemoveEntry<T>();
		  }
			cache = new MapCacheLinkedHashMap<T>(this, cacheRemoveEntry);
		} else {
			cache = new HashMap<String, DataTimestampTO<T>>();
		}
		// Wrapping makes each single call atomic; iteration still needs synchronized (cache), as
		// in getKeys and getValues.
		cache = Collections.synchronizedMap(cache);
		// Registering replaces any CacheManager entry with the same name. clear then counts one
		// clear and, if replication asks for it, broadcasts an invalidation of this name.
		CacheManager.getInstance().register(this);
		clear();
	}

	public MapCache(String name, int cacheSize, long millisecondsTimeout) {
		// Uses DEFAULT_TYPE, so keys are versioned whenever CacheManager holds a version control.
		this(name, cacheSize, millisecondsTimeout, DEFAULT_TYPE, null, new DefaultMapCacheRemoveEntry<T>());
	}

	public MapCache(String name, int cacheSize, long millisecondsTimeout, String type) {
		this(name, cacheSize, millisecondsTimeout, type, null, new DefaultMapCacheRemoveEntry<T>());
	}
	
	@Deprecated
	public MapCache(String name, int cacheSize, long millisecondsTimeout, ReplicationCache repplicationCache) {
    Integer cacheSizeAsInteger = null;
	  // A size of zero or less means unbounded.
	  if (cacheSize > 0) {
	    cacheSizeAsInteger = Integer.valueOf(cacheSize);
	  }
		init(name, cacheSizeAsInteger, millisecondsTimeout, DEFAULT_TYPE, repplicationCache, new DefaultMapCacheRemoveEntry<T>());		
	}

  public MapCache(String name, int cacheSize, long millisecondsTimeout, String type, ReplicationCache repplicationCache, MapCacheRemoveEntry<T> cacheRemoveEntry) {
    Integer cacheSizeAsInteger = null;
    if (cacheSize > 0) {
      cacheSizeAsInteger = Integer.valueOf(cacheSize);
    }
    init(name, cacheSizeAsInteger, millisecondsTimeout, type, repplicationCache, cacheRemoveEntry);   
  }

	public DataTimestampTO<T> get(String k) throws ExpiredDataTimestampException, InstanceNotFoundException {
	  
	  String key = getKey(k);

	  initLastGet();
	  
	  incrAccesses();
    
    // containsKey does not change the LRU order; the following get moves the entry to the most
    // recent end.
    if (cache.containsKey(key)) {
      DataTimestampTO<T> data = cache.get(key);
      if (expired(data)) {
        initLastExpired();
        incrExpires();
        // The expired entry stays stored, and the exception hands it back to the caller.
        throw new ExpiredDataTimestampException(key, data);
      } else {
        initLastSuccess();
        incrSuccesses();
        return data;
      }
    } else {
      initLastFault();
      incrFaults();
      throw new InstanceNotFoundException(key, DataTimestampTO.class.getName());
    }
  }

	public void put(String k, DataTimestampTO<T> value) {
    String key = getKey(k);
  	  
	  initLastPut();
	  
	  incrWrites();
		// Checked before writing so that replacing a value counts as an overwrite; the policy in
		// MapCacheLinkedHashMap runs only for new keys.
		if (cache.containsKey(key)) {
		  initLastOverwrite();
		  incrOverwrites();
		}
		cache.put(key, value);
		// Refreshed after the inner put, so the policy saw the old size. With totalSize 2 and two
		// entries, a third key sees 2 >= 2 under the default policy, the eldest entry goes, and
		// currentSize stays 2.
		setCurrentSize();
		if (repplicationCache != null && repplicationCache.getInvOnPutKey()) {
		  // The stored, versioned key is sent, which is what receivers pass straight to doRemove.
		  CacheManager.getInstance().notifyInvalidate(name, key);
		}
	}

	public void clear() {
	  
	  initLastClear();
	  
	  incrClears();
		doClear();
    if (repplicationCache != null && repplicationCache.getInvOnClear()) {
      CacheManager.getInstance().notifyInvalidate(name);
    }
	}
	
	public void remove(String k) {
	  
    String key = getKey(k);
	  
    initLastRemove();
	  
    incrRemoves();
    doRemove(key);
    if (repplicationCache != null && repplicationCache.getInvOnRemoveKey()) {
      CacheManager.getInstance().notifyInvalidate(name, key);
    }
	}

	public void removeByRegExp(String regexp) {
	  ArrayList<String> keysToRemove = new ArrayList<String>();
    Collection<String> keys = getKeys();
    for (String key: keys) {
      // The pattern is wrapped in .* so it can match anywhere, and regex metacharacters keep their
      // meaning. Keys come unversioned from getKeys, and remove adds the suffix back, broadcasting
      // per key if configured.
      if (key.matches(".*"+regexp+".*")) {
        keysToRemove.add(key);
      }
    }
    for (String key: keysToRemove) {
      remove(key);
    }
	}

  public String getName() {
    return name;
  }

  public long getMillisecondsTimeout() {
    return millisecondsTimeout;
  }

  public ReplicationCache getRepplicationCache () {
    return repplicationCache;
  }

	public Collection<String> getKeys() {
    if (type == null) {
      return new ArrayList<String>(cache.keySet());
    }
    Collection<String> result = new ArrayList<String>();
    // the suffix that getKey adds now, empty for keys stored without a version
    String versionSuffix = getKey("");
    synchronized (cache) {
      for (String k: cache.keySet()) {
        result.add(k.endsWith(versionSuffix) ? k.substring(0, k.length() - versionSuffix.length()) : k);
      }
    }
	  return result;
	}
	
	public Collection<T> getValues() {
	  Collection<DataTimestampTO<T>> values = cache.values();
	  Collection<T> result = new ArrayList<T>();
	  // Iterating a view of a synchronized map requires holding its lock.
	  synchronized (cache) {
	    for (DataTimestampTO<T> dtTO: values) {
	      result.add(dtTO.getData());
	    }
	  }
	  return result;
	}

	public int getCurrentSize() {
		return currentSize;
	}

	public Integer getTotalSize() {
		return totalSize;
	}

	public int getAccesses() {
		return accesses;
	}

	public int getSuccesses() {
		return successes;
	}

	public int getFaults() {
		return faults;
	}

	public int getExpired() {
	  return expired;
	}

	public int getWrites() {
		return writes;
	}

	public int getNormalWrites() {
    return normalWrites;
	}

  public void setNormalWrites(int normalWrites) {
    this.normalWrites = normalWrites;
  }

	public int getOverwrites() {
		return overwrites;
	}

  public int getReplacements() {
    return replacements;
  }

  public void setReplacements(int replacements) {
    this.replacements = replacements;
  }
  
	public int getClears() {
		return clears;
	}

	public int getRemoves() {
		return removes;
	}

	public Date getLastGet() {
		return lastGet;
	}

	public Date getLastSuccess() {
		return lastSuccess;
	}

	public Date getLastFault() {
		return lastFault;
	}

	public Date getLastExpired() {
	  return lastExpired;
	}

	public Date getLastPut() {
		return lastPut;
	}

  public Date getLastNormalWrite() {
    return lastNormalWrite;
  }

  public void setLastNormalWrite(Date lastNormalWrite) {
    this.lastNormalWrite = lastNormalWrite;
  }

	public Date getLastOverwrite() {
		return lastOverwrite;
	}
	
  public Date getLastReplacement() {
    return lastReplacement;
  }

  public void setLastReplacement(Date lastReplacement) {
    this.lastReplacement = lastReplacement;
  }

	public Date getLastClear() {
		return lastClear;
	}

	public Date getLastRemove() {
		return lastRemove;
	}
  
  public int getSize() {
    return ObjectProfiler.sizeof(this);
  }

  /**
   * Skip statistics and notifications; CacheManager uses them for incoming invalidations, and
   * doRemove takes the key in stored form.
   */
  protected void doClear() {
    cache.clear();
    setCurrentSize();
  }

  protected void doRemove(String key) {
    cache.remove(key);
    setCurrentSize();
  }
  
	/**
	 * With type "DEFAULT" and version "3", "42" becomes "42_v3". A null type, no version control
	 * or a null version leaves the key unchanged.
	 */
	private String getKey(String key) {
	  if (type == null) {
	    return key;
	  }
    CacheVersionControl cacheVersionControl = CacheManager.getInstance().getCacheVersionControl();
    if (cacheVersionControl != null) {
      String version = cacheVersionControl.getVersion(type);
      if (version != null) {
        return key + VERSION_SEP + version;
      } else {
        return key;
      }
    } else {
      return key;
    }
	}
	
  private synchronized void initLastGet() {
    lastGet = new Date();
  }
  private synchronized void initLastExpired() {
    lastExpired = new Date();
  }
  private synchronized void initLastSuccess() {
    lastSuccess = new Date();
  }
  private synchronized void initLastFault() {
    lastFault = new Date();
  }
  private synchronized void initLastPut() {
    lastPut = new Date();
  }
  private synchronized void initLastOverwrite() {
    lastOverwrite = new Date();
  }
  private synchronized void initLastClear() {
    lastClear = new Date();
  }
  private synchronized void initLastRemove() {
    lastRemove = new Date();
  }
  private synchronized void incrAccesses() {
    accesses++;
  }
  private synchronized void incrExpires() {
    expired++;
  }
  private synchronized void incrSuccesses() {
    successes++;
  }
  private synchronized void incrFaults() {
    faults++;
  }
  private synchronized void incrWrites() {
    writes++;
  }
  private synchronized void incrOverwrites() {
    overwrites++;
  }
  private synchronized void incrClears() {
    clears++;
  }
  private synchronized void incrRemoves() {
    removes++;
  }
  private synchronized void setCurrentSize() {
    currentSize = cache.size();
  }

  private boolean expired(DataTimestampTO<T> dataTimestampTO) {
		// With a timeout of 1000, an entry stamped at 5000 counts as expired from 6000 on,
		// inclusive.
		if (millisecondsTimeout > 0) {
			if (dataTimestampTO == null) {
				return true;
			} else {
				Date now = new Date();
				return (dataTimestampTO.getTimestamp() + millisecondsTimeout <= now.getTime());
			}
		} else
		if (millisecondsTimeout < 0) {
			return false;
		} else
			return true;
	}
	
}
