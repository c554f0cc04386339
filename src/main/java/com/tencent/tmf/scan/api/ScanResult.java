/*
 * A Parcelable record of one decoded code, holding its type name, decoded text, charset and
 * location Point. FileDecoder and QrCodeScanView build one from each QBar.QBarResult and deliver
 * the list through ValuesCallback.onResults. The parcel order is typeName, data, charset, point,
 * and the Parcel constructor reads them back in that same order.
 */
package com.tencent.tmf.scan.api;

import android.os.Parcel;
import android.os.Parcelable;

import format.LogFormatter;
import vpn.helpers.VpnUtils;

public class ScanResult implements Parcelable {
    public static final Parcelable.Creator<ScanResult> CREATOR = new Parcelable.Creator<ScanResult>() { // from class: com.tencent.tmf.scan.api.ScanResult.1
        @Override // android.os.Parcelable.Creator
        public ScanResult createFromParcel(Parcel parcel) {
            return new ScanResult(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ScanResult[] newArray(int size) {
            return new ScanResult[size];
        }
    };
    public String charset;
    public String data;
    public Point point;
    public String typeName;

    /**
     * Keeps the references as given. No field is checked for null.
     */
    public ScanResult(String typeName, String data, String charset, Point point) {
        this.typeName = typeName;
        this.data = data;
        this.charset = charset;
        this.point = point;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = VpnUtils.newBuilderWith("ScanResult{typeName='");
        LogFormatter.appendField(builder, this.typeName, '\'', ", data='");
        LogFormatter.appendField(builder, this.data, '\'', ", charset='");
        LogFormatter.appendField(builder, this.charset, '\'', ", point=");
        builder.append(this.point);
        builder.append('}');
        return builder.toString();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.typeName);
        parcel.writeString(this.data);
        parcel.writeString(this.charset);
        // point is written as a nested Parcelable, so it may be null. On read it is rebuilt
        // through Point.CREATOR using Point's class loader.
        parcel.writeParcelable(this.point, flags);
    }

    public ScanResult(Parcel parcel) {
        this.typeName = parcel.readString();
        this.data = parcel.readString();
        this.charset = parcel.readString();
        this.point = (Point) parcel.readParcelable(Point.class.getClassLoader());
    }
}
