/*
 * Static front for the Mars xlog Log API. Each level method writes only once the logger field is
 * non-null, so logging is silent until initialization has stored an XlogInitializer there. The
 * info method splits messages longer than 1500 characters into numbered pages. The compress method
 * is a separate helper that deflates a byte array.
 */
package app.log;

import com.tencent.mars.xlog.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;

public class LogWrapper {
    public static boolean truncateLongLogs = true;
    /**
     * Only tested against null, never called here. Its volatility lets a value set on one thread
     * gate logging on the others.
     */
    public static volatile XlogInitializer logger = null;

    public LogWrapper() {
    }

    /**
     * Returns zlib-deflated bytes, or null if the write throws. Both streams are closed whether or
     * not it succeeds.
     */
    public static byte[] compress(byte[] data) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(byteArrayOutputStream);
        try {
            deflaterOutputStream.write(data);
            // finish must come before toByteArray. Without it, deflated data still buffered in the
            // deflater would be missing from the result.
            deflaterOutputStream.finish();
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                byteArrayOutputStream.close();
                deflaterOutputStream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    public static void debug(String tag, String message) {
        if (logger != null) {
            Log.d(tag, message, new Object[0]);
        }
    }

    public static void error(String tag, String message) {
        if (logger != null) {
            Log.e(tag, message, new Object[0]);
        }
    }

    public static void info(String tag, String message) {
        if (logger != null) {
            // Messages of 1500 characters or fewer, and null messages, take the single-call path
            // at the end.
            if (message != null && message.length() > 1500) {
                // Long messages are logged in pages of 1500 characters
                try {
                    int length = message.length();
                    // For example, 3200 characters gives pageCount 3 and pages of 1500, 1500 and
                    // 200; 3000 characters give 2 pages.
                    int pageCount = (length + 1499) / 1500;
                    int page = 0;
                    int start = 0;
                    while (length > 0) {
                        page++;
                        int size;
                        if (length > 1500) {
                            size = 1500;
                        } else {
                            size = length;
                        }
                        // Inside this branch the length is over 1500, so pageCount is at least 2.
                        // Every page therefore carries a "(page n/m)" prefix.
                        StringBuilder sb = new StringBuilder(pageCount > 1 ? "(page " + page + "/" + pageCount + ") " : "");
                        int end = start + size;
                        sb.append(message.substring(start, end));
                        Log.i(tag, sb.toString(), new Object[0]);
                        length -= size;
                        // With truncateLongLogs set, output stops after 20 pages (30000 characters)
                        // with a truncation note; otherwise every page is logged.
                        if (truncateLongLogs && page >= 20) {
                            Log.i(tag, "------- …… long log is truncated --------", new Object[0]);
                            return;
                        }
                        start = end;
                    }
                    return;
                } catch (Exception e) {
                    Log.i(tag, message, new Object[0]);
                }
            } else {
                Log.i(tag, message, new Object[0]);
            }
        }
    }

    public static void warn(String tag, String message) {
        if (logger != null) {
            Log.w(tag, message, new Object[0]);
        }
    }

}
