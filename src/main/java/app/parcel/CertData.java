/*
 * Binder interface that hands out a wrapped object and an int value.
 */
package app.parcel;

import android.os.IInterface;
import android.os.RemoteException;

import app.dynamic.ObjectWrapper;

public interface CertData extends IInterface {
    ObjectWrapper getObjectWrapper() throws RemoteException;

    int getValue() throws RemoteException;
}
