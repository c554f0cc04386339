package com.tencent.qbar;

/** Stand-in for QBar's native holder (com.tencent.qbar.QbarNative): only the corner-point record. */
public class QbarNative {

    /** The corners of a found code (up to four), in image pixels. */
    public static class QBarPoint {
        public int point_cnt;
        public float x0;
        public float x1;
        public float x2;
        public float x3;
        public float y0;
        public float y1;
        public float y2;
        public float y3;
    }
}
