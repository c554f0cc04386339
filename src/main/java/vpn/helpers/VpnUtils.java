/*
 * Small static helpers that map codes to Paint joins and connection-type labels, log messages and
 * build strings; VpnCallbackHandler.currentDir builds its path with appendBoth.
 */
package vpn.helpers;

import android.graphics.Paint;

import app.log.LogWrapper;

public final class VpnUtils {

    /**
     * Codes are one-based: 1 gives MITER, 2 gives ROUND and 3 gives BEVEL. 0 throws a
     * NullPointerException through throw null, and any other value returns null.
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
     * Unknown codes, including 0, give the literal text "null", not a null reference.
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

    public static void logMessage(String str, String str2, String str3) {
        // str3 is the tag, and str and str2 are joined with no separator.
        LogWrapper.info(str3, str + str2);
    }

    public static String appendBoth(StringBuilder sb, String str, String str2) {
        sb.append(str);
        sb.append(str2);
        return sb.toString();
    }

    public static StringBuilder newBuilderWith(String str) {
        return new StringBuilder().append(str);
    }

    public static String concatWithThrowable(String str, Throwable th) {
        return str + th;
    }
}
