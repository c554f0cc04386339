/*
 * A Parcelable holder for a point count and four x/y coordinate pairs, copied from a
 * QbarNative.QBarPoint so that code positions can travel inside ScanResult. The parcel layout is
 * pointCnt, then x0 to x3, then y0 to y3. writeToParcel and the Parcel constructor must keep
 * exactly that order.
 */
package com.tencent.tmf.scan.api;

import android.os.Parcel;
import android.os.Parcelable;

import vpn.helpers.VpnUtils;

import com.tencent.qbar.QbarNative;

public class Point implements Parcelable {
    /**
     * Rebuilds a Point through the Parcel constructor, which is why that constructor's read order
     * must match writeToParcel.
     */
    public static final Parcelable.Creator<Point> CREATOR = new Parcelable.Creator<Point>() { // from class: com.tencent.tmf.scan.api.Point.1
        @Override // android.os.Parcelable.Creator
        public Point createFromParcel(Parcel parcel) {
            return new Point(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public Point[] newArray(int size) {
            return new Point[size];
        }
    };
    /**
     * Copied from point_cnt. All eight coordinates are always stored and parcelled, whatever this
     * count is.
     */
    public int pointCnt;
    public float x0;
    public float x1;
    public float x2;
    public float x3;
    public float y0;
    public float y1;
    public float y2;
    public float y3;

    /**
     * Used by create. Every field stays 0 until it is assigned.
     */
    public Point() {
    }

    /**
     * Copies the fields by value, so later changes to the native point do not affect the returned
     * Point. A null qBarPoint throws NullPointerException.
     */
    public static Point create(QbarNative.QBarPoint qBarPoint) {
        Point point = new Point();
        point.pointCnt = qBarPoint.point_cnt;
        point.x0 = qBarPoint.x0;
        point.x1 = qBarPoint.x1;
        point.x2 = qBarPoint.x2;
        point.x3 = qBarPoint.x3;
        point.y0 = qBarPoint.y0;
        point.y1 = qBarPoint.y1;
        point.y2 = qBarPoint.y2;
        point.y3 = qBarPoint.y3;
        return point;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = VpnUtils.newBuilderWith("Point{point_cnt=");
        builder.append(this.pointCnt);
        builder.append(", x0=");
        builder.append(this.x0);
        builder.append(", x1=");
        builder.append(this.x1);
        builder.append(", x2=");
        builder.append(this.x2);
        builder.append(", x3=");
        builder.append(this.x3);
        builder.append(", y0=");
        builder.append(this.y0);
        builder.append(", y1=");
        builder.append(this.y1);
        builder.append(", y2=");
        builder.append(this.y2);
        builder.append(", y3=");
        builder.append(this.y3);
        builder.append('}');
        return builder.toString();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // This write order is the wire layout. A new field must be written here and read at the
        // same position in the Parcel constructor.
        parcel.writeInt(this.pointCnt);
        parcel.writeFloat(this.x0);
        parcel.writeFloat(this.x1);
        parcel.writeFloat(this.x2);
        parcel.writeFloat(this.x3);
        parcel.writeFloat(this.y0);
        parcel.writeFloat(this.y1);
        parcel.writeFloat(this.y2);
        parcel.writeFloat(this.y3);
    }

    public Point(Parcel parcel) {
        this.pointCnt = parcel.readInt();
        this.x0 = parcel.readFloat();
        this.x1 = parcel.readFloat();
        this.x2 = parcel.readFloat();
        this.x3 = parcel.readFloat();
        this.y0 = parcel.readFloat();
        this.y1 = parcel.readFloat();
        this.y2 = parcel.readFloat();
        this.y3 = parcel.readFloat();
    }
}
