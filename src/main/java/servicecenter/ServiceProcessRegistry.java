/*
 * Holds, in one lazily created instance, the per-process service centers that BindConnection
 * binds, and answers a binder lookup by forwarding it to the service center of the named process.
 * The maps of client-connect info and handed-out binders are static and shared through the class.
 */
package servicecenter;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import app.ipc2.IClientServiceCenter;
import app.service.ClientConnectInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Main-process side of the cross-process channel: the client-connect service of each secondary
 * process, the channels bound to them and the binders already handed out.
 */
public class ServiceProcessRegistry {

    private static ServiceProcessRegistry sInstance;

    /** Process name to the service a client process connects through. */
    public static Map<String, ClientConnectInfo> clientInfos = new HashMap<>();

    /** Service name to the binder handed out for it. */
    public static Map<String, IBinder> binders = new HashMap<>();

    public static Context context;

    /** Process name to its bound service center, filled by BindConnection. */
    public final Map<String, IClientServiceCenter> channels = new HashMap<>();

    /**
     * Synchronized so two first callers cannot create two instances.
     */
    public static synchronized ServiceProcessRegistry getInstance() {
        if (sInstance == null) {
            sInstance = new ServiceProcessRegistry();
        }
        return sInstance;
    }

    /**
     * Asks the service center bound in process for serviceName on behalf of clientName; null
     * while that process is not bound.
     */
    public IBinder fetchBinder(String serviceName, String clientName, String process) throws RemoteException {
        IClientServiceCenter channel;
        synchronized (channels) {
            // Only the map read holds the lock; the remote call below runs outside it, so a slow
            // process does not hold up the connect and disconnect callbacks that wait on channels.
            channel = channels.get(process);
        }
        return channel == null ? null : channel.openChannel(serviceName, clientName);
    }
}
