/*
 * Holds a single name string; a Singleton factory builds the instance through its create() method.
 */
package app.login.cache;

import app.netutil.Singleton;

public class CacheItem {
    public static Singleton<CacheItem> factory = new Singleton<CacheItem>() {
        @Override
        public CacheItem create() {
            return new CacheItem();
        }
    };
    public String name;
}
