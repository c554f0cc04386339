/*
 * Passes a heartbeat network response to the heartbeat handler's thread by posting a
 * HeartBeatResultTask that carries the bundle.
 */
package app.bootstrap;

import android.os.Bundle;

import app.network2.NetworkService;

/**
 * iOA 心跳结果回调
 */
public class HeartBeatResultCallback implements NetworkService.ResultCallback {

    public final HeartBeatManager manager;

    public HeartBeatResultCallback(HeartBeatManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(Bundle bundle) {
        manager.handler.post(new HeartBeatResultTask(manager, bundle));
    }
}
