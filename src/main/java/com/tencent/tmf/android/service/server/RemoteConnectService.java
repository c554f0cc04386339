/*
 * Bound service: onCreate publishes the application context through a static field, and onBind
 * hands every client the same lookup object.
 */
package com.tencent.tmf.android.service.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import binder.cache.CachedServiceLookup;
import servicecenter.ServiceProcessRegistry;

/**
 * Service of the main process that every process binds at start: its binder is the remote service
 * center (CachedServiceLookup).
 */
public class RemoteConnectService extends Service {
    private final CachedServiceLookup lookup = new CachedServiceLookup();

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is stored rather than the service itself, so the static
        // reference does not depend on this service's lifetime.
        ServiceProcessRegistry.context = getApplicationContext();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return lookup;
    }
}
