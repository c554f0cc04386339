/*
 * A bound service that returns the same ServiceCenterImpl binder for every bind, whatever the
 * intent, so all clients share one endpoint made with the service.
 */
package app.ipc2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.login.ipc.ServiceCenterImpl;

/**
 * Client-connect service of a secondary process: the main process binds it to reach the services
 * registered there (see ServiceCenter.registerClientConnectService).
 */
public class BaseRemoteService extends Service {
    private final ServiceCenterImpl serviceCenter = new ServiceCenterImpl();

    @Override
    public IBinder onBind(Intent intent) {
        return serviceCenter;
    }
}
