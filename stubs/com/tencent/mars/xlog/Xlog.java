package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the Mars xlog appender (com.tencent.mars.xlog.Xlog): writes plain text lines to
 * "<prefix>_<yyyyMMdd>.xlog" in the log folder given to open(); no compression or encryption.
 */
public class Xlog implements Log.LogImp {

    private static final String LEVELS = "??VDIWEA";

    private static File logDir;
    private static String prefix;
    private static Writer writer;
    private static String writerDay;

    /**
     * Opens the appender: the files go to logDir under the name prefix (the last argument when the
     * prefix is null); the cache folder, level and mode are not used by the stand-in.
     */
    public static synchronized void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir,
                                         String namePrefix, String name) {
        Xlog.logDir = new File(logDir);
        Xlog.logDir.mkdirs();
        Xlog.prefix = namePrefix != null ? namePrefix.replace(':', '_') : name;
    }

    @Override
    public synchronized void write(int priority, String tag, String msg) {
        if (logDir == null) {
            return;
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        try {
            if (writer == null || !day.equals(writerDay)) {
                if (writer != null) {
                    writer.close();
                }
                writer = new FileWriter(new File(logDir, prefix + "_" + day + ".xlog"), true);
                writerDay = day;
            }
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + " "
                    + LEVELS.charAt(Math.min(priority, 7)) + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            android.util.Log.w("Xlog", "write failed", e);
        }
    }

    @Override
    public synchronized void flush() {
        try {
            if (writer != null) {
                writer.flush();
            }
        } catch (IOException e) {
            android.util.Log.w("Xlog", "flush failed", e);
        }
    }
}
