/*
 * Rebuilds a GetServiceRequest from a tagged-field parcel. The loop reads headers until the end
 * position from readHeader, using each header's low 16 bits to choose one of eleven fields. These
 * are ints at 1 to 3, a string, a binder, a Scope array, a Bundle, an Account, two Feature arrays
 * and a flag at 12. Unrecognised ids are skipped, and fields never seen keep 0, null or false.
 */
package app.parcel;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.GetServiceRequest;

import app.reader.ParcelReader;

public final class ServiceRequestCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        int version = 0;
        String accountType = null;
        int end = ParcelReader.readHeader(in);
        Feature[] features = null;
        Feature[] extraFeatures = null;
        Bundle bundle = null;
        Account account = null;
        IBinder binder = null;
        Scope[] scopes = null;
        // gravity, cmd and state hold fields 2, 3 and 12; state is turned into a boolean only when
        // the request is built.
        int gravity = 0;
        int cmd = 0;
        int state = 0;
        while(in.dataPosition() < end) {
            int header = in.readInt();
            // The field id is held in the low 16 bits of the header.
            switch(0xFFFF & header) {
                case 1:
                    version = ParcelReader.readInt(in, header);
                    break;
                case 2:
                    gravity = ParcelReader.readInt(in, header);
                    break;
                case 3:
                    cmd = ParcelReader.readInt(in, header);
                    break;
                case 4:
                    accountType = ParcelReader.readString(in, header);
                    break;
                case 5:
                    binder = ParcelReader.readBinder(in, header);
                    break;
                case 6:
                    scopes = ParcelReader.readTypedArray(in, header, Scope.CREATOR);
                    break;
                case 7:
                    bundle = ParcelReader.readBundle(in, header);
                    break;
                case 8:
                    account = ParcelReader.readParcelable(in, header, Account.CREATOR);
                    break;
                // The position of default among the cases does not change matching; any id without
                // its own case, such as 9, is skipped here.
                default:
                    ParcelReader.skipUnknown(in, header);
                    break;
                case 10:
                    features = ParcelReader.readTypedArray(in, header, Feature.CREATOR);
                    break;
                case 11:
                    extraFeatures = ParcelReader.readTypedArray(in, header, Feature.CREATOR);
                    break;
                case 12:
                    // checkFixedSize is called with size 4 before the raw readInt, the only field
                    // read directly from the parcel rather than through a ParcelReader reader.
                    ParcelReader.checkFixedSize(in, header, 4);
                    state = in.readInt();
            }
        }
        ParcelReader.finishRead(in, end);
        // Any non-zero flag, such as 1 or 5, becomes true, while 0 or an absent field 12 gives
        // false.
        return new GetServiceRequest(version, gravity, cmd, accountType, binder, scopes, bundle, account, features, extraFeatures, state != 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GetServiceRequest[size];
    }
}
