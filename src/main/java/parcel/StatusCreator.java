/*
 * Rebuilds a Status from a Parcel by reading header ints until the data position reaches the value
 * from z0.a_2.k. Field ids 1, 2 and 3 map to status code, message and PendingIntent, and any other
 * unknown id goes to z0.a_2.j. Fields not present keep 0 or null.
 */
package parcel;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

public final class StatusCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = z0.a_2.k(parcel);
        String statusMessage = null;
        int statusCode = 0;
        int versionCode = 0;
        PendingIntent pendingIntent = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of the header hold the field id
            int fieldId = 65535 & header;
            if (fieldId == 1) {
                statusCode = z0.a_2.g(parcel, header);
            } else if (fieldId == 2) {
                statusMessage = z0.a_2.c(parcel, header);
            } else if (fieldId == 3) {
                pendingIntent = z0.a_2.b(parcel, header, PendingIntent.CREATOR);
            } else if (fieldId != 1000) {
                z0.a_2.j(parcel, header);
            } else {
                versionCode = z0.a_2.g(parcel, header);
            }
        }
        z0.a_2.e(parcel, end);
        return new Status(versionCode, statusCode, statusMessage, pendingIntent);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Status[size];
    }
}
