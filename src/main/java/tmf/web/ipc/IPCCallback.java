/*
 * Binder plumbing for a callback that delivers one result string across processes: the stub
 * unpacks transaction 1 and calls onResult on its subclass, the proxy packs the string and sends
 * it to a remote binder, and asInterface chooses between them. The descriptor literal is repeated
 * at every use, so all occurrences must change together.
 */
package tmf.web.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPCCallback extends IInterface
{
    void onResult(String result) throws RemoteException;

    abstract class IPCCallbackStub extends Binder implements IPCCallback {
        public static final int TRANSACTION_onResult = 1;

        public IPCCallbackStub() {
            this.attachInterface(this, "com.tencent.tmf.web.IPCCallback");
        }

        /**
         * A null binder yields null; a binder living in this process hands back its own
         * IPCCallback, and any other is wrapped in a proxy.
         */
        public static IPCCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface local = binder.queryLocalInterface("com.tencent.tmf.web.IPCCallback");
                return (IPCCallback) ((local == null || !(local instanceof IPCCallback)) ? new IPCCallbackProxy(binder) : (IPCCallback) local);
            }
        }

        public static IPCCallback getDefaultImpl() {
            return IPCCallbackProxy.defaultImpl;
        }

        /**
         * Accepts the first non-null impl only; null returns false, and a second call after
         * success throws IllegalStateException.
         */
        public static boolean setDefaultImpl(IPCCallback impl) {
            if (IPCCallbackProxy.defaultImpl == null) {
                if (impl != null) {
                    IPCCallbackProxy.defaultImpl = impl;
                    return true;
                }
            } else {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }

            return false;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1:
                    // A parcel whose interface token is not this descriptor is rejected before the
                    // string is read.
                    data.enforceInterface("com.tencent.tmf.web.IPCCallback");
                    this.onResult(data.readString());
                    reply.writeNoException();
                    return true;
                case 1598968902:
                    reply.writeString("com.tencent.tmf.web.IPCCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class IPCCallbackProxy implements IPCCallback {
            /**
             * One static fallback shared by all proxies, used only when transact returns false.
             */
            public static IPCCallback defaultImpl;
            public IBinder remote;

            public IPCCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onResult(String result) throws RemoteException {
                Parcel parcel = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();

                try {
                    parcel.writeInterfaceToken("com.tencent.tmf.web.IPCCallback");
                    parcel.writeString(result);
                    // sent is false when the remote did not handle code 1; with a default set, the
                    // result goes to it locally and no reply is read.
                    boolean sent = this.remote.transact(1, parcel, reply, 0);
                    if (!sent && IPCCallback.IPCCallbackStub.getDefaultImpl() != null) {
                        IPCCallback.IPCCallbackStub.getDefaultImpl().onResult(result);
                    } else {
                        // Rethrows here any exception the stub recorded in the reply.
                        reply.readException();
                    }
                } finally {
                    // Both parcels are recycled in finally whatever path the call took.
                    reply.recycle();
                    parcel.recycle();
                }
            }
        }
    }
}
