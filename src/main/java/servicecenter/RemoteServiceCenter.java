/*
 * Declares a cross-process binder lookup with its plumbing: Stub is extended by the serving side
 * and Proxy is what other processes hold. asInterface picks between them, so same-process callers
 * reach the implementation directly and others go through transaction 1.
 */
package servicecenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Main-process service center seen from other processes: hands out the binder of a service
 * registered in another process.
 */
public interface RemoteServiceCenter extends IInterface {

    IBinder lookupBinder(String serviceName, String clientName, String process) throws RemoteException;

    /**
     * Server side. Transaction 1 reads the three names in the proxy's write order.
     */
    abstract class Stub extends Binder implements RemoteServiceCenter {
        public static final String DESCRIPTOR = "com.tencent.tmf.android.service.server.IRemoteServiceCenter";

        public Stub() {
            // Registers this object as the local interface, so queryLocalInterface in asInterface
            // returns it in-process and no proxy is made.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static RemoteServiceCenter asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof RemoteServiceCenter ? (RemoteServiceCenter) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == IBinder.INTERFACE_TRANSACTION) {
                // Answers the platform's descriptor query so the other side can check which
                // interface it talks to.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == 1) {
                // Throws SecurityException when the caller wrote a different interface token,
                // before any argument is read.
                data.enforceInterface(DESCRIPTOR);
                // Java evaluates arguments left to right, so the reads follow the proxy's write
                // order serviceName, clientName, process; reordering either side swaps the names.
                IBinder result = lookupBinder(data.readString(), data.readString(), data.readString());
                // Marks success so the proxy's readException returns normally before it reads the
                // binder.
                reply.writeNoException();
                reply.writeStrongBinder(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side: lookupBinder becomes transaction 1 on the remote binder.
         */
        public static class Proxy implements RemoteServiceCenter {
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public IBinder lookupBinder(String serviceName, String clientName, String process) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(serviceName);
                    data.writeString(clientName);
                    data.writeString(process);
                    // Flags 0 makes a synchronous call that blocks until the stub has filled the
                    // reply.
                    mRemote.transact(1, data, reply, 0);
                    // Rethrows an exception the stub wrote into the reply; otherwise it consumes
                    // the success marker.
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    // Both parcels go back to the pool on every path, including a thrown
                    // RemoteException.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
