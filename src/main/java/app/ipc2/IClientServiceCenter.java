/*
 * Defines a Binder interface with a single call, openChannel, which sends two strings and returns
 * an IBinder, along with the stub that serves it and the proxy that calls it. The proxy writes the
 * interface descriptor and both strings into a parcel and sends transaction code 1. The stub
 * checks the descriptor, reads the strings in the same order and writes back a no-exception header
 * and the binder. Both sides must agree on the descriptor, the code and the argument order, or a
 * call fails the interface check or misreads its arguments.
 */
package app.ipc2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.login.ipc.ServiceCenterImpl;

/**
 * IPC service center interface
 */
public interface IClientServiceCenter extends IInterface {

    IBinder openChannel(String permission, String servicename) throws RemoteException;


    abstract class ClientServiceCenterStub extends Binder implements IClientServiceCenter {
        public static final int NO_ERROR = 0;
        /**
         * The proxy writes this as the interface token and the stub checks it with
         * enforceInterface, so both ends must use this exact string.
         */
        private static final String DESCRIPTOR = "com.tencent.tmf.android.service.client.IClientServiceCenter";

        public ClientServiceCenterStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Code 1 is openChannel, and the proxy sends the same number.
                case 1: {
                    data.enforceInterface(DESCRIPTOR);
                    String transName = data.readString();
                    String serviceName = data.readString();
                    // Only a ServiceCenterImpl can serve this call, because the stub casts itself
                    // to that class before dispatching.
                    IBinder result = ((ServiceCenterImpl) this).openChannel(transName, serviceName);
                    // The status header is written before the binder so that the proxy's
                    // readException consumes it first.
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class ClientServiceCenterProxy implements IClientServiceCenter {
            public IBinder mRemote;

            public ClientServiceCenterProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }


            @Override
            public IBinder openChannel(String permission, String servicename) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IBinder result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(permission);
                    data.writeString(servicename);
                    if (!mRemote.transact(1, data, reply, 0)) {
                        int noError = ClientServiceCenterStub.NO_ERROR;
                    }
                    // Rethrows any exception the remote side wrote into the reply, before the
                    // binder is read.
                    reply.readException();
                    result = reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }
}
