/*
 * Binder plumbing for a one-method callback carrying an int code and two strings across processes.
 * The stub receives transaction 1, checks the descriptor and calls onResult on its subclass; the
 * proxy writes the same three values in the same order and sends them to a remote binder.
 * asInterface chooses between the two, and the static defaultImpl gives the proxy a local
 * fallback.
 */
package tmf.web.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface H5Callback extends IInterface
{
    void onResult(int code, String message, String data) throws RemoteException;

    abstract class H5CallbackStub extends Binder implements H5Callback {
        /**
         * Both sides must use this exact string: the proxy writes it as the interface token and
         * enforceInterface in the stub rejects a parcel carrying any other.
         */
        private static final String DESCRIPTOR = "com.tencent.tmf.web.ICallbackH5";
        public static final int TRANSACTION_onResult = 1;

        public H5CallbackStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; in the same process queryLocalInterface returns the stub
         * itself so calls skip marshalling, otherwise a proxy wraps the binder.
         */
        public static H5Callback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface local = binder.queryLocalInterface(DESCRIPTOR);
                return (H5Callback) ((local == null || !(local instanceof H5Callback)) ? new H5CallbackProxy(binder) : (H5Callback) local);
            }
        }

        public static H5Callback getDefaultImpl() {
            return H5CallbackProxy.defaultImpl;
        }

        /**
         * Settable once: a null impl returns false and leaves it unset, and any call after a
         * successful one throws, even with the same object.
         */
        public static boolean setDefaultImpl(H5Callback impl) {
            if (H5CallbackProxy.defaultImpl == null) {
                if (impl != null) {
                    H5CallbackProxy.defaultImpl = impl;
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
                    data.enforceInterface(DESCRIPTOR);
                    // Reads follow the proxy's write order, int then string then string; any other
                    // order would shift the fields.
                    this.onResult(data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                // Answers a descriptor query by writing only the descriptor, without enforcing the
                // interface token.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class H5CallbackProxy implements H5Callback {
            /**
             * Static, so one fallback is shared by every proxy of this interface.
             */
            public static H5Callback defaultImpl;
            public IBinder remote;

            public H5CallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onResult(int code, String message, String data) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeInt(code);
                    parcel.writeString(message);
                    parcel.writeString(data);
                    // When transact reports the code unhandled and a default exists, the call is
                    // delivered locally and returns without reading the reply; otherwise
                    // readException rethrows an exception the remote side recorded.
                    if (!this.remote.transact(1, parcel, reply, 0) && H5CallbackStub.getDefaultImpl() != null) {
                        H5CallbackStub.getDefaultImpl().onResult(code, message, data);
                        return;
                    }
                    reply.readException();
                } finally {
                    // Recycled in finally so both parcels return to the pool even when the call
                    // throws.
                    reply.recycle();
                    parcel.recycle();
                }
            }
        }
    }
}
