/*
 * Client side of the CertData binder interface. Each call obtains a parcel and sends a transaction
 * to the remote binder with a fixed code: 1 for the wrapper, 2 for the int. It then reads the
 * answer from the reply parcel and recycles that parcel. These codes must match the ones
 * CertDataStub switches on.
 */
package app.parcel;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.dynamic.ObjectWrapper;
import app.ipc.BinderProxy;

public final class CertDataProxy extends BinderProxy implements CertData {
    public CertDataProxy(IBinder remote) {
        super(remote, "com.google.android.gms.common.internal.ICertData");
    }

    @Override
    public final ObjectWrapper getObjectWrapper() throws RemoteException {
        Parcel requestId = this.obtainParcel();
        Parcel reply = this.transactForParcel(1, requestId);
        IBinder binder = reply.readStrongBinder();
        int stubValue = ObjectWrapper.Stub.VALUE;
        ObjectWrapper wrapper;
        if (binder == null) {
            wrapper = null;
        } else {
            // A binder living in the same process returns its local object, which is used
            // directly; otherwise a new proxy wraps the remote binder.
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if (localInterface instanceof ObjectWrapper) {
                wrapper = (ObjectWrapper)localInterface;
            } else {
                wrapper = new ObjectWrapper.Stub.Proxy(binder);
            }
        }

        // The reply is recycled only after its contents are read, and a null binder still reaches
        // this line.
        reply.recycle();
        return wrapper;
    }

    @Override
    public final int getValue() throws RemoteException {
        Parcel requestId = this.obtainParcel();
        Parcel reply = this.transactForParcel(2, requestId);
        int value = reply.readInt();
        reply.recycle();
        return value;
    }
}
