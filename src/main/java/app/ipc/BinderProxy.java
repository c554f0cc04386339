/*
 * Client side of a Binder interface. newRequestParcel starts a request that carries the interface
 * token. transact sends it to the wrapped remote binder and returns the reply. asBinder exposes
 * the remote binder itself.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxy implements IInterface
{

	public final IBinder remote;
	public final String descriptor;

	public final Parcel newRequestParcel() {
		Parcel parcel = Parcel.obtain();
		parcel.writeInterfaceToken(descriptor);
		return parcel;
	}
	
	public BinderProxy(IBinder iBinder, String descriptor) {
		remote = iBinder;
		this.descriptor = descriptor;
	}

	/**
	 * Always recycles data, so callers must not reuse it. On a runtime exception the reply is
	 * recycled before the exception is rethrown. On success the caller owns the returned reply.
	 * readException rethrows any exception that the remote side wrote into the reply.
	 */
	public final Parcel transact(int code, Parcel data) throws RemoteException {

		Parcel reply = Parcel.obtain();
		try {
			remote.transact(code, data, reply, 0);
			reply.readException();
		} catch (RuntimeException localRuntimeException) {
			reply.recycle();
			throw localRuntimeException;
		} finally {
			data.recycle();
		}
		 return reply;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}
	
}
