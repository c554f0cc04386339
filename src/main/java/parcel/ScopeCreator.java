/*
 * Rebuilds a Scope from a Parcel by reading header ints until the data position reaches the value
 * from z0.a_2.k. Field 1 fills version and field 2 fills the scope string, while other ids go to
 * z0.a_2.j. Missing fields keep 0 and null.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

public final class ScopeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = z0.a_2.k(parcel);
        int version = 0;
        String scope = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of the header hold the field id
            int fieldId = 65535 & header;
            if (fieldId == 1) {
                version = z0.a_2.g(parcel, header);
            } else if (fieldId != 2) {
                z0.a_2.j(parcel, header);
            } else {
                scope = z0.a_2.c(parcel, header);
            }
        }
        z0.a_2.e(parcel, end);
        return new Scope(version, scope);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Scope[size];
    }
}
