/*
 * Bound-service base class: onBind ignores the intent and returns SafeWebBridgeStub.getInstance(),
 * so a subclass only has to provide a concrete service class to bind to.
 */
package com.tencent.tmf.sysweb.api.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import jsbridge.SafeWebBridgeStub;

public abstract class AbsRemoteService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return SafeWebBridgeStub.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
