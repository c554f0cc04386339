package com.tencent.bugly.common.utils;

import java.util.ArrayDeque;

/** Stand-in for Bugly's object pool (com.tencent.bugly.common.utils): up to capacity reset objects are kept for reuse. */
public class RecyclablePool {

    /** A pooled object; reset() clears it before it is reused. */
    public abstract static class Recyclable {
        public abstract void reset();
    }

    private final Class<? extends Recyclable> type;
    private final int capacity;
    private final ArrayDeque<Recyclable> free = new ArrayDeque<>();

    public RecyclablePool(Class<? extends Recyclable> type, int capacity) {
        this.type = type;
        this.capacity = capacity;
    }

    public synchronized Recyclable obtain(Class<? extends Recyclable> cls) {
        Recyclable item = free.poll();
        if (item != null) {
            return item;
        }
        try {
            return (cls != null ? cls : type).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void recycle(Recyclable item) {
        if (item != null && free.size() < capacity) {
            item.reset();
            free.push(item);
        }
    }
}
