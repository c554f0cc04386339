package com.tencent.qbar;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.google.zxing.MultiFormatReader;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the QBar code scanner (com.tencent.qbar.QBar): finds and decodes the codes in an image
 * by handing on to ZXing (com.google.zxing:core), and gives them as QBarResult records.
 */
public class QBar {

    /** One decoded code: its format name, text, the charset of its bytes and its corners. */
    public static class QBarResult {
        public String typeName;
        public String data;
        public String charset;
        public QbarNative.QBarPoint points;
    }

    /** Decodes the codes in a bitmap; an empty list when there is none. */
    public static List<QBarResult> decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    /** Decodes the codes in a camera preview frame (NV21: the luminance plane comes first). */
    public static List<QBarResult> decode(byte[] nv21, int width, int height) {
        return decode(new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false));
    }

    private static List<QBarResult> decode(LuminanceSource source) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        List<QBarResult> list = new ArrayList<>();
        Result[] found;
        try {
            found = new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            return list;
        }
        for (Result r : found) {
            QBarResult item = new QBarResult();
            item.typeName = r.getBarcodeFormat().name();
            item.data = r.getText();
            item.charset = charsetOf(r);
            item.points = new QbarNative.QBarPoint();
            ResultPoint[] p = r.getResultPoints();
            int n = p == null ? 0 : Math.min(p.length, 4);
            item.points.point_cnt = n;
            float[] xs = new float[4];
            float[] ys = new float[4];
            for (int i = 0; i < n; i++) {
                xs[i] = p[i].getX();
                ys[i] = p[i].getY();
            }
            item.points.x0 = xs[0]; item.points.x1 = xs[1]; item.points.x2 = xs[2]; item.points.x3 = xs[3];
            item.points.y0 = ys[0]; item.points.y1 = ys[1]; item.points.y2 = ys[2]; item.points.y3 = ys[3];
            list.add(item);
        }
        return list;
    }

    /** "UTF-8" when the code's byte segments are valid UTF-8, else "ISO-8859-1" (ZXing's fallback). */
    @SuppressWarnings("unchecked")
    private static String charsetOf(Result r) {
        Map<ResultMetadataType, Object> meta = r.getResultMetadata();
        Object segments = meta == null ? null : meta.get(ResultMetadataType.BYTE_SEGMENTS);
        if (segments instanceof List) {
            for (byte[] bytes : (List<byte[]>) segments) {
                try {
                    StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes));
                } catch (CharacterCodingException e) {
                    return "ISO-8859-1";
                }
            }
        }
        return "UTF-8";
    }
}
