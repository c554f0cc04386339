/*
 * Turns the binder of a bound client process into an IClientServiceCenter and keeps it in the
 * registry's channels map under that process's name, removing it when the connection drops. The
 * registry's fetchBinder reads the same map under the same lock, so it sees a channel only between
 * connect and disconnect.
 */
package servicecenter;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import app.ipc2.IClientServiceCenter;

/**
 * Keeps the service center of one client process in the registry while it is bound.
 */
public class BindConnection implements ServiceConnection {
    private static final String DESCRIPTOR = "com.tencent.tmf.android.service.client.IClientServiceCenter";

    public final ServiceProcessRegistry registry;
    public final String process;

    public BindConnection(ServiceProcessRegistry registry, String process) {
        this.registry = registry;
        this.process = process;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // Non-null only when the binder lives in this process; otherwise the proxy wraps it so
        // calls go through binder transactions.
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        IClientServiceCenter channel = local instanceof IClientServiceCenter ? (IClientServiceCenter) local
                : new IClientServiceCenter.ClientServiceCenterStub.ClientServiceCenterProxy(binder);
        synchronized (registry.channels) {
            // A reconnect for the same process replaces the earlier channel.
            registry.channels.put(process, channel);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        synchronized (registry.channels) {
            registry.channels.remove(process);
        }
    }
}
