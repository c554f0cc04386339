/*
 * Rebuilds a zzb object from a parcel laid out as a run of tagged fields. readHeader yields the
 * end position and the loop consumes field headers until it is reached. Each header's low 16 bits
 * pick field 1, a Bundle, or field 2, a Feature array. Unrecognised ids are skipped, and fields
 * never seen stay null.
 */
package app.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.zzb;

import app.reader.ParcelReader;

public final class FeatureBundleCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        Bundle bundle = null;
        int end = ParcelReader.readHeader(in);
        Feature[] features = null;

        while(in.dataPosition() < end) {
            int header = in.readInt();
            // The field id is held in the low 16 bits of the header.
            switch(0xFFFF & header) {
                case 1:
                    bundle = ParcelReader.readBundle(in, header);
                    break;
                case 2:
                    features = ParcelReader.readTypedArray(in, header, Feature.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknown(in, header);
            }
        }
        // finishRead is given the same end position that readHeader returned.
        ParcelReader.finishRead(in, end);
        return new zzb(bundle, features);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns a typed array whose elements all start as null.
        return new zzb[size];
    }
}
