package vpn.helpers;

import android.database.Cursor;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import app.log.LogWrapper;

import app.report.ReportEvent;

import arrays.ArrayHelper;

import checks.AppLogger;

import io.flutter.embedding.android.KeyboardMap$1;

import java.util.Objects;

import jce.JceStream;

public final class VpnUtils {

    /**
     * Throws only when inCallIds is exactly 0; every other value, negative included, passes.
     */
    public static void checkArgument(int inCallIds, String msg) {
        if (inCallIds == 0) {
            IllegalArgumentException exception = new IllegalArgumentException(AppLogger.parameterNullMessage(msg));
            AppLogger.trimStackTrace(exception, AppLogger.class.getName());
            throw exception;
        }
    }

    public static int[] newIntArray() {
        return ArrayHelper.ordinals(3);
    }

    /**
     * Maps 1, 2 and 3 to MITER, ROUND and BEVEL; any other nonzero value returns null.
     */
    public static Paint.Join toPaintJoin(int i) {
        if (i == 0) {
            throw null;
        }
        int i2 = i - 1;
        if (i2 == 0) {
            return Paint.Join.MITER;
        }
        if (i2 == 1) {
            return Paint.Join.ROUND;
        }
        if (i2 != 2) {
            return null;
        }
        return Paint.Join.BEVEL;
    }

    /**
     * Codes outside 1 to 4 return the four-letter text "null", not a null reference, so callers
     * can concatenate the result.
     */
    public static String connectionTypeName(int i) {
        if (i == 1) {
            return "CONN_WIFI";
        }
        if (i == 2) {
            return "CONN_CMWAP";
        }
        if (i == 3) {
            return "CONN_CMNET";
        }
        if (i == 4) {
            return "CONN_NONE";
        }
        return "null";
    }

    /**
     * Stores j under key l, then returns j2; the returned value has no tie to what was stored.
     */
    public static Long putKeyboardMapping(long j, KeyboardMap$1 keyboardMap$1, Long l, long j2) {
        keyboardMap$1.put(l, Long.valueOf(j));
        return Long.valueOf(j2);
    }

    public static JceStream.GuidProvider newRequestBuilder(JceStream jceStream) {
        JceStream.GuidProvider guidProvider = new JceStream.GuidProvider();
        jceStream.populate(guidProvider);
        return guidProvider;
    }

    /**
     * reportEvent is only checked for null and is not otherwise used.
     */
    public static String readColumnString(Cursor cursor, String str, String str2, ReportEvent reportEvent) {
        String string = cursor.getString(cursor.getColumnIndex(str));
        AppLogger.requireNonNullResult(string, str2);
        Objects.requireNonNull(reportEvent);
        return string;
    }

    public static void logMessage(String str, String str2, String str3) {
        LogWrapper.info(str3, str + str2);
    }

    public static String appendBoth(StringBuilder sb, String str, String str2) {
        sb.append(str);
        sb.append(str2);
        return sb.toString();
    }

    public static String appendExceptionLabel(RecyclerView recyclerView, StringBuilder sb) {
        sb.append(recyclerView.exceptionLabel());
        return sb.toString();
    }

    public static StringBuilder newBuilderWith(String str) {
        return new StringBuilder().append(str);
    }

    public static String concatWithThrowable(String str, Throwable th) {
        return str + th;
    }
}
