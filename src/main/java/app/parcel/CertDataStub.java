/*
 * Server side of CertData. dispatchTransaction maps code 1 to the wrapper and code 2 to the int
 * value. For each, it writes a no-exception marker and then the result into the reply parcel. Any
 * other code returns false and writes nothing.
 */
package app.parcel;

import android.os.Parcel;
import android.os.RemoteException;

import app.cert.CertDataImpl;
import app.dynamic.ObjectWrapper;
import app.ipc.BinderStub;
import app.ipc.IpcConstants;

public abstract class CertDataStub extends BinderStub implements CertData {
    public static final int DEFAULT_VALUE = 0;

    public CertDataStub() {
        super("com.google.android.gms.common.internal.ICertData");
    }

    @Override
    public final boolean dispatchTransaction(int cmd, Parcel state, Parcel requestId, int gravity) throws RemoteException {
        int value;
        switch(cmd) {
            case 1:
                // The casts mean only a CertDataImpl instance can serve these codes; any other
                // subclass would throw ClassCastException here.
                ObjectWrapper wrapper = ((CertDataImpl)this).getObjectWrapper();
                // The parameter named requestId is the reply parcel, and the marker is written
                // before the payload.
                requestId.writeNoException();
                int binder = IpcConstants.VALUE;
                requestId.writeStrongBinder((BinderStub) wrapper);
                break;
            case 2:
                value = ((CertDataImpl)this).value;
                requestId.writeNoException();
                requestId.writeInt(value);
                break;
            default:
                return false;
        }
        return true;
    }
}
