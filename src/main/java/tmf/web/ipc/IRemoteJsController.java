/*
 * Binder interface through which one process drives a remote JS controller: registerBinder uses
 * transaction 1, sendMessage 2, invokeWithCallback 3 and sendEvent 4. Each proxy method writes the
 * descriptor and then its arguments, and onTransact in the stub reads them back in the same order
 * before calling the matching method, so a signature change must touch both sides. The stub has no
 * asInterface and the proxy no default fallback, so callers wrap the remote binder in
 * RemoteJsControllerProxy themselves. Every proxy call reads the reply, rethrowing exceptions the
 * stub side recorded.
 */
package tmf.web.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteJsController extends IInterface
{
    void invokeWithCallback(String method, IPCCallback callback, String[] args) throws RemoteException;

    void registerBinder(String name, IBinder binder) throws RemoteException;

    void sendEvent(String event, String params) throws RemoteException;

    void sendMessage(String message, String params) throws RemoteException;

    abstract class RemoteJsControllerStub extends Binder implements IRemoteJsController {
        public static final int NO_TRANSACTION = 0;

        public RemoteJsControllerStub() {
            this.attachInterface(this, "com.tencent.tmf.web.IRemoteJsController");
        }

        /**
         * Codes are tested 4, 3, 2, then anything other than 1 (descriptor query or Binder
         * default), and 1 last; the test order does not change which method a code reaches.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 4) {
                data.enforceInterface("com.tencent.tmf.web.IRemoteJsController");
                String event = data.readString();
                String params = data.readString();
                this.sendEvent(event, params);
                reply.writeNoException();
                return true;
            } else {
                IPCCallback callback;
                if (code == 3) {
                    data.enforceInterface("com.tencent.tmf.web.IRemoteJsController");
                    String method = data.readString();
                    // The callback binder becomes an IPCCallback through asInterface, so a null
                    // binder arrives as a null callback and an in-process one as the local object.
                    callback = IPCCallback.IPCCallbackStub.asInterface(data.readStrongBinder());
                    // Reads the array writeStringArray produced; a null array written by the proxy
                    // comes back as null.
                    String[] args = data.createStringArray();
                    this.invokeWithCallback(method, callback, args);
                    reply.writeNoException();
                    return true;
                } else if (code == 2) {
                    data.enforceInterface("com.tencent.tmf.web.IRemoteJsController");
                    String message = data.readString();
                    String params = data.readString();
                    this.sendMessage(message, params);
                    reply.writeNoException();
                    return true;
                } else if (code != 1) {
                    if (code != 1598968902) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString("com.tencent.tmf.web.IRemoteJsController");
                    return true;
                } else {
                    data.enforceInterface("com.tencent.tmf.web.IRemoteJsController");
                    String name = data.readString();
                    // The binder is passed on as is, not wrapped in any interface, so the
                    // implementation decides what to cast it to.
                    IBinder binder = data.readStrongBinder();
                    this.registerBinder(name, binder);
                    reply.writeNoException();
                    return true;
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class RemoteJsControllerProxy implements IRemoteJsController {
            public IBinder remote;

            public RemoteJsControllerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void invokeWithCallback(String method, IPCCallback callback, String[] args) throws RemoteException {
                Parcel parcel = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();

                try {
                    parcel.writeInterfaceToken("com.tencent.tmf.web.IRemoteJsController");
                    parcel.writeString(method);
                    // callback must be non-null since its binder is taken here; args follows it,
                    // matching the stub's read order.
                    parcel.writeStrongBinder(callback.asBinder());
                    parcel.writeStringArray(args);
                    // readException runs whether or not transact reports code 3 handled.
                    if (!this.remote.transact(3, parcel, reply, 0)) {
                        int noTransaction = RemoteJsControllerStub.NO_TRANSACTION;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }

            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void sendMessage(String message, String params) throws RemoteException {
                Parcel parcel = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();

                try {
                    parcel.writeInterfaceToken("com.tencent.tmf.web.IRemoteJsController");
                    parcel.writeString(message);
                    parcel.writeString(params);
                    // Code 2 pairs with the stub's sendMessage branch, message before params.
                    if (!this.remote.transact(2, parcel, reply, 0)) {
                        int noTransaction = RemoteJsControllerStub.NO_TRANSACTION;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }

            }

            @Override
            public void sendEvent(String event, String params) throws RemoteException {
                Parcel parcel = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();

                try {
                    parcel.writeInterfaceToken("com.tencent.tmf.web.IRemoteJsController");
                    parcel.writeString(event);
                    parcel.writeString(params);
                    // Code 4 pairs with the stub's sendEvent branch, event before params.
                    if (!this.remote.transact(4, parcel, reply, 0)) {
                        int noTransaction = RemoteJsControllerStub.NO_TRANSACTION;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }

            }

            @Override
            public void registerBinder(String name, IBinder binder) throws RemoteException {
                Parcel parcel = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();

                try {
                    parcel.writeInterfaceToken("com.tencent.tmf.web.IRemoteJsController");
                    parcel.writeString(name);
                    // A null binder is accepted here and reaches registerBinder on the stub side
                    // as null.
                    parcel.writeStrongBinder(binder);
                    if (!this.remote.transact(1, parcel, reply, 0)) {
                        int noTransaction = RemoteJsControllerStub.NO_TRANSACTION;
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
