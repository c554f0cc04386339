/*
 * Rebuilds a zzr holding one int from a tagged-field parcel. Field id 1 sets the value and other
 * ids are skipped. A parcel without field 1 yields 0.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.zzr;

import app.reader.ParcelReader;

public final class IntResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        int end = ParcelReader.readHeader(in);
        int value = 0;

        while (in.dataPosition() < end) {
            int header = in.readInt();
            // The field id is held in the low 16 bits of the header.
            switch(0xFFFF & header) {
                case 1:
                    // If field 1 appears more than once, the loop keeps the last value read.
                    value = ParcelReader.readInt(in, header);
                    break;
                default:
                    ParcelReader.skipUnknown(in, header);
            }
        }
        ParcelReader.finishRead(in, end);
        return new zzr(value);
    }

    @Override
    public final Object[] newArray(int size) {return new zzr[size];}
}
