/*
 * Service side of a Binder interface. The constructor registers this object under the given
 * descriptor. onTransact routes user transactions to handleTransact, which here handles nothing
 * and returns false.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {

	public BinderStub(String interfaceDescriptor) {
		attachInterface(this, interfaceDescriptor);
	}
	
	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		boolean flag = false;
		// Codes above LAST_CALL_TRANSACTION are system transactions and go to Binder first. User
		// codes must carry the matching interface token, or enforceInterface throws before any
		// handling.
		if (code > IBinder.LAST_CALL_TRANSACTION) {
			flag = super.onTransact(code, data, reply, flags);
		} else {
			data.enforceInterface(this.getInterfaceDescriptor());
		}

		if (flag)
			return true;

		if (handleTransact(code, data, reply, flags)) {
			return true;
		}
		return false;
	}

	public boolean handleTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		return false;
	}

}
