/*
 * Keeps a process-wide registry of named MapCache instances, purges expired entries from unbounded
 * caches on a schedule, and spreads invalidations to other nodes over UDP multicast. The single
 * instance is built in a static block, and its constructor schedules the cleaner. init sets the
 * version control and, when a group is given, opens the socket and starts a MulticastReceiver
 * thread; with no group, notifications are dropped. MapCache calls notifyInvalidate after a local
 * change. Receivers on other nodes parse the datagram and call doClear or doRemove on the cache
 * with the same name, and those calls send nothing further.
 */
package com.cynoro.util.cache;

import com.cynoro.util.exceptions.InstanceNotFoundException;
import com.cynoro.util.scheduler.SchedulerManager;
import com.cynoro.util.utils.StringUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheManager {

  private final Logger logger = LoggerFactory.getLogger(this.getClass());

  /**
   * Receive buffer size; receive cuts off any datagram longer than this.
   */
  private final int MULTICAST_DATA_LENGTH = 4096;
  /**
   * Payload after the node id is CACHE_INV_REP, CACHE_SEP_REP and the cache name, plus another
   * CACHE_SEP_REP and the key for a single key, e.g. "<CACHE_INV> <&> users <&> 42".
   */
  private final String CACHE_INV_REP = "<CACHE_INV>";
  private final String CACHE_SEP_REP = " <&> ";
  //time in miliseconds (hour)
  private final long cleanerInterval = 60*60*1000;
  /**
   * Prefixed to every outgoing message so this node can drop its own datagrams when the joined
   * group loops them back; the trailing "#" marks where the payload starts.
   */
  private static final String nodeId = "node_"+(new Date().getTime())+"_"+(new Random().nextInt(1000000))+"#";
  
	private static class CacheManagerHolder {
		private static CacheManager INSTANCE = null;
	}

  static {
    CacheManagerHolder.INSTANCE = new CacheManager();
  }

  private Map<String,MapCache<?>> caches = new HashMap<String,MapCache<?>>();
  private MulticastReceiver multicastReceiver;
  private MulticastSocket multicastSocket;
  private String multicastGroup;
  private int multicastPort;
  private int multicastTtl;
  private CacheVersionControl cacheVersionControl;

  private CacheManager() {
    caches = Collections.synchronizedMap(caches);
    
    ScheduledExecutorService executor = SchedulerManager.getInstance().create();
    
    // Only caches without a total size are scanned, because bounded ones evict by LRU instead.
    // Each key is read through get, which throws ExpiredDataTimestampException for an expired
    // entry, and that key is then removed. A key removed meanwhile raises
    // InstanceNotFoundException and is ignored. These reads also raise the cache's access and
    // expired counters.
    Runnable cacheCleaningTask = new Runnable() {
      public void run() {
        logger.info("Cleaning caches...");
        Collection<MapCache<?>> caches = getAllCaches();
        for (MapCache<?> c: caches) {
          if (c.getTotalSize() == null) {
            Collection<String> keys = c.getKeys();
            for (String k: keys) {
              try {
                c.get(k);
              } catch (ExpiredDataTimestampException edte) {
                logger.info("Cleaning expired key {}", k);
                c.remove(k);
              } catch (InstanceNotFoundException infe) {
              }
            }
          }
        }
      }
    };
    
    // First run one minute after construction, then one hour from the end of each run to the start
    // of the next.
    executor.scheduleWithFixedDelay(cacheCleaningTask, 1*60*1000, cleanerInterval, TimeUnit.MILLISECONDS);
  }
  
  public static CacheManager getInstance() {
    return CacheManagerHolder.INSTANCE;
  }
  
  /**
   * Replaces any earlier multicast setup: the old receiver is stopped and its socket closed before
   * a new socket is bound to multicastPort. A null or empty group leaves this node local-only.
   */
  public void init(String multicastGroup, int multicastPort, int multicastTtl, CacheVersionControl cacheVersionControl) {
    this.multicastGroup = multicastGroup;
    this.multicastPort = multicastPort;
    this.multicastTtl = multicastTtl;
    this.cacheVersionControl = cacheVersionControl;
    
    // si ya hay thread previa cerrar
    if (multicastSocket != null) {
      terminate();
    }
    if (!StringUtils.emptyOrNull(multicastGroup)) {
      try {
        multicastSocket = new MulticastSocket(multicastPort);
      } catch (IOException ioe) {
        ioe.printStackTrace();
        // without a socket this node neither sends nor receives invalidations
        this.multicastGroup = null;
        return;
      }
      // The receiver copies multicastSocket and multicastGroup in its field initializers, so it
      // must be created after the socket is assigned.
      multicastReceiver = new MulticastReceiver();
      multicastReceiver.start();
    }
    
  }
  
  public void init(CacheVersionControl cacheVersionControl) {
    init(null, -1, -1, cacheVersionControl);
  }
  
  /**
   * Setting the flag alone would leave the receiver blocked in receive; closing the socket makes
   * receive throw, and the loop then sees the flag and ends.
   */
  public void terminate() {
    if (multicastReceiver != null) {
      multicastReceiver.stopThread();
    }
    if (multicastSocket != null) {
      multicastSocket.close();
    }
  }
  
  public void register(MapCache<?> map) {
    
    // A cache registered under an existing name replaces the earlier one, both for cleaning and
    // for incoming invalidations.
    caches.put(map.getName(), map);
  }
  
  public Collection<MapCache<?>> getAllCaches() {
    // Callers get a copy sorted by name, not the live view of the map.
    Collection<MapCache<?>> cachesCollection = caches.values(); 
    List<MapCache<?>> cachesList = new ArrayList<MapCache<?>>();
    cachesList.addAll(cachesCollection);
    Collections.sort(cachesList, new Comparator<MapCache<?>>()
      {
        @Override
        public int compare(MapCache<?> o1, MapCache<?> o2)
        {
      	  return o1.getName().compareTo(o2.getName());
      	}
      });

    return cachesList;
  }

  public CacheVersionControl getCacheVersionControl() {
    return cacheVersionControl;
  }
  
  public void notifyInvalidate(String cacheName) {
    notifyMulticast(CACHE_INV_REP + CACHE_SEP_REP + cacheName);
  }
  
  public void notifyInvalidate(String cacheName, String key) {
    notifyMulticast(CACHE_INV_REP + CACHE_SEP_REP + cacheName + CACHE_SEP_REP + key);
  }
  
  /**
   * Local-only counterparts of the notifications: they skip statistics and send nothing. The key
   * must already be in stored form, with any version suffix.
   */
  public void invalidate(String cacheName) {
    MapCache<?> cache = caches.get(cacheName);
    if (cache != null)
      cache.doClear();
  }
  
  public void invalidate(String cacheName, String key) {
    MapCache<?> cache = caches.get(cacheName);
    if (cache != null)
      cache.doRemove(key);
  }
  
  /**
   * Does nothing unless init set a group; if resolving or sending fails, the error is printed and
   * the message is not retried.
   */
  private void notifyMulticast(String specMessage) {
    if (!StringUtils.emptyOrNull(multicastGroup)) {
      String message = nodeId + specMessage;
  
      try {
        logger.debug("Sending {} bytes to {}:{}: {}", new Object[]{message.getBytes().length, multicastGroup, multicastPort, specMessage});
        DatagramPacket pack = new DatagramPacket(message.getBytes(), message.getBytes().length, InetAddress.getByName(multicastGroup), multicastPort);
        multicastSocket.setTimeToLive(multicastTtl);
        multicastSocket.send(pack);
      } catch (UnknownHostException uhe) {
        uhe.printStackTrace();
      } catch (IOException ioe) {
        ioe.printStackTrace();
      }
    }
  }
  
  private class MulticastReceiver extends Thread {
    
    /**
     * volatile so that the flag set by terminate on another thread is seen by the receive loop.
     */
    private volatile boolean stopThread = false;
    // the socket and group of this receiver, kept when a later init replaces them
    private final MulticastSocket socket = multicastSocket;
    private final String group = multicastGroup;
    
    public MulticastReceiver() {
    }
    
    public void run() {
      try {
        socket.joinGroup(InetAddress.getByName(group));
      } catch (UnknownHostException uhe) {
        uhe.printStackTrace();
      } catch (IOException ioe) {
        ioe.printStackTrace();
      }
      
      while (!stopThread) {
        byte[] buf = new byte[MULTICAST_DATA_LENGTH];
        DatagramPacket pack = new DatagramPacket(buf, buf.length);
        try {
          socket.receive(pack);
          processMessage(pack);
        } catch (IOException ioe) {
          ioe.printStackTrace();
        }
      }
      
      try {
        socket.leaveGroup(InetAddress.getByName(group));
      } catch (UnknownHostException uhe) {
        uhe.printStackTrace();
      } catch (IOException ioe) {
        ioe.printStackTrace();
      }
    }
    
    public void stopThread() {
      stopThread = true;
    }

    private void processMessage(DatagramPacket pack) {
      // Decodes the whole 4096-byte buffer, not only pack.getLength(); trim later strips the
      // trailing zero characters from the name and key.
      String message = new String(pack.getData());
      // the node id prefix ends with "#"; the payload follows it
      String specMessage = message.substring(message.indexOf("#") + 1);
      
      // Own messages are recognised by the full nodeId prefix and skipped, because the sender
      // changed its cache before notifying.
      if (message.startsWith(nodeId)) {
        logger.debug("Discarding {} bytes from myself {}:{}: {}", new Object[]{pack.getLength(), pack.getAddress().toString(), pack.getPort(), specMessage});
      } else {
        logger.debug("Received message {} bytes from {}:{}: {}", new Object[]{pack.getLength(), pack.getAddress().toString(), pack.getPort(), specMessage});
        
        if (specMessage.startsWith(CACHE_INV_REP)) {
          // For "<CACHE_INV> <&> users <&> 42", i is 11, cacheNameTmp is "users <&> 42" and j is
          // 5, which gives cache "users" and key "42". With no second separator, the whole cache
          // is cleared.
          int i = specMessage.indexOf(CACHE_SEP_REP);
          String cacheNameTmp = specMessage.substring(i + CACHE_SEP_REP.length(), specMessage.length());
          int j = cacheNameTmp.indexOf(CACHE_SEP_REP);
          if (j > -1) {
            String cacheName = cacheNameTmp.substring(0, j).trim();
            String key = cacheNameTmp.substring(j + CACHE_SEP_REP.length(), cacheNameTmp.length()).trim();
            
            MapCache<?> cache = caches.get(cacheName);
            if (cache != null) {
              // The key arrives already versioned, because MapCache sends it after getKey, so it
              // is removed as is.
              cache.doRemove(key);
            }
            
          } else {
            String cacheName = cacheNameTmp.trim();
            
            MapCache<?> cache = caches.get(cacheName);
            if (cache != null) {
              cache.doClear();
            }
            
          }
        }
      }
    }
  }
  

}
