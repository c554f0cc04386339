/*
 * Binder interface for calling a named bridge method with a params string and an H5Callback for
 * the answer. The proxy writes method, params and the callback's binder under transaction 1. The
 * stub reads them in that order, turns the binder back into an H5Callback and calls invokeBridge
 * on its subclass. This stub has no asInterface, so callers build RemoteJsBridgeProxy themselves,
 * and the proxy has no default fallback.
 */
package tmf.web.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteJsBridge extends IInterface
{
    void invokeBridge(String method, String params, H5Callback callback) throws RemoteException;

    abstract class RemoteJsBridgeStub extends Binder implements IRemoteJsBridge {
        public static final int NO_TRANSACTION = 0;

        public RemoteJsBridgeStub() {
            this.attachInterface(this, "com.tencent.tmf.web.IRemoteJsBridge");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code == 1598968902) {
                    reply.writeString("com.tencent.tmf.web.IRemoteJsBridge");
                    return true;
                } else {
                    return super.onTransact(code, data, reply, flags);
                }
            } else {
                data.enforceInterface("com.tencent.tmf.web.IRemoteJsBridge");
                String method = data.readString();
                String params = data.readString();
                // A null binder makes asInterface return null, so invokeBridge may receive a null
                // callback; a callback from this process arrives as the local object.
                H5Callback callback = H5Callback.H5CallbackStub.asInterface(data.readStrongBinder());
                this.invokeBridge(method, params, callback);
                reply.writeNoException();
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class RemoteJsBridgeProxy implements IRemoteJsBridge {
            public IBinder remote;

            public RemoteJsBridgeProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void invokeBridge(String method, String params, H5Callback callback) throws RemoteException {
                Parcel parcel = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();

                try {
                    parcel.writeInterfaceToken("com.tencent.tmf.web.IRemoteJsBridge");
                    parcel.writeString(method);
                    parcel.writeString(params);
                    // callback must be non-null, because its binder is taken here.
                    parcel.writeStrongBinder(callback.asBinder());
                    // Whether or not transact reports the code handled, readException runs next
                    // and rethrows any exception the remote side recorded.
                    if (!this.remote.transact(1, parcel, reply, 0)) {
                        int noTransaction = RemoteJsBridgeStub.NO_TRANSACTION;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }

            }
        }
    }
}
