/*
 * Keeps per-key cache records with a shared static map of them. It evicts records whose age,
 * measured against the current wall-clock time, exceeds a given interval.
 */
package app.wifi.cloud;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheEntry {
  public String key;
  public long timestamp;
  public int code;
  public int count;
  public static ConcurrentHashMap<String, CacheEntry> entries = new ConcurrentHashMap<>();

  /**
   * Walks the map once through its iterator and removes entries older than interval milliseconds.
   * A null map or a non-positive interval does nothing, and errors are printed, not thrown.
   * Example: timestamp 1000, now 5000 and interval 3000 give an age of 4000, so the entry goes.
   */
  public static void evictExpired(ConcurrentHashMap<String, CacheEntry> entries, long interval) {
    try{
      if (entries != null && interval > 0) {
        Iterator<Map.Entry<String, CacheEntry>> it = entries.entrySet().iterator();
        Long curt = System.currentTimeMillis();
        while (it.hasNext()) {
          Map.Entry<String, CacheEntry> entry = it.next();
          Object obj = entry.getValue();
          if (obj != null && obj instanceof CacheEntry) {
            if ((curt - ((CacheEntry) obj).timestamp) > interval) {//当前时间与记录时间之差超过间隔则移除
              it.remove();
            }
          }
        }
      }
    }catch(Throwable e){
      e.printStackTrace();
    }
  }

}
