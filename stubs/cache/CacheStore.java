package cache;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/**
 * Stand-in for the Pandora privacy SDK's MMKV storage (cache.CacheStore): when storage.StorageConfig
 * chooses "mmkv", init() opens the SDK's MMKV file as {@link #instance}.
 */
public class CacheStore {
    public static volatile Context context;
    public static volatile CacheStore instance;

    public final MMKV kv;

    private CacheStore(MMKV kv) {
        this.kv = kv;
    }

    public static synchronized void init() {
        if (instance == null && context != null && "mmkv".equals(storage.StorageConfig.storageType)) {
            MMKV.h(context);
            instance = new CacheStore(MMKV.mmkvWithID("pandora", 2, null));
        }
    }
}
