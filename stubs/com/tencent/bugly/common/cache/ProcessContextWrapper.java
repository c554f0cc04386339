package com.tencent.bugly.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for Bugly's per-process cache holder (com.tencent.bugly.common.cache): one shared map of cached values. */
public class ProcessContextWrapper {

    private static final ProcessContextWrapper INSTANCE = new ProcessContextWrapper();

    private final Map<String, Object> cache = new ConcurrentHashMap<>();

    public static ProcessContextWrapper getInstance() {
        return INSTANCE;
    }

    public Map<String, Object> getProcessContextCache() {
        return cache;
    }
}
