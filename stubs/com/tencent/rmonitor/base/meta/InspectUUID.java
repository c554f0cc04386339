package com.tencent.rmonitor.base.meta;

import java.lang.ref.WeakReference;
import java.util.UUID;

/** Stand-in for RMonitor's leak-inspection handle (com.tencent.rmonitor.base.meta): the watched object and its id. */
public class InspectUUID {
    public final String uuid = UUID.randomUUID().toString();
    public final WeakReference<Object> weakObj;
    public final String className;

    public InspectUUID(Object watched) {
        this.weakObj = new WeakReference<>(watched);
        this.className = watched == null ? "" : watched.getClass().getName();
    }
}
