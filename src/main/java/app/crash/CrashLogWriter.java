/*
 * Records a crash line in a per-day file under the app's external files directory. Before writing,
 * it prunes files older than ten days. It then logs a fuller report with device and version
 * details through LogWrapper. It appends the short line to today's file and reads the file back.
 * If nothing can be read, the line goes to the clipboard instead.
 */
package app.crash;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Build;

import app.log.LogWrapper;
import app.netutil.CommonUtils;
import app.util2.DeviceInfo2;
import app.util2.FileUtils;

import com.tencent.tmf.android.application.ContextHolder;

import framework.FrameworkHost;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class CrashLogWriter {
    public static Application application;
    public static boolean debugEnabled = false;

    /**
     * The obj argument is concatenated into the line as text, so a null message appears as "null".
     * Each call repeats the pruning pass before writing.
     */
    public static void writeCrashLog(String tag, Object obj) {
        File fileCrashLog = new File(FileUtils.getExternalFilesDirectory(ContextHolder.appContext), "crash_log");
        if (!fileCrashLog.exists()) {
            fileCrashLog.mkdirs();
        }
        ArrayList<String> arrayList = new ArrayList<>();
        long currentTimeMillis = System.currentTimeMillis();
        LogWrapper.info("framework_CrashHandler", "writeCrashLog: 保留最近10天的crash信息");
        // Date stamps of the last 10 days; crash files without one of them are deleted
        for (int i = 0; i < 10; i++) {
            // 86400000 is one day in milliseconds. So i runs from today's stamp back to the stamp
            // of nine days earlier, giving ten stamps.
            arrayList.add(CommonUtils.formatDate(currentTimeMillis - (((long) i) * 86400000L), "yyyyMMdd"));
        }
        File[] listFiles = fileCrashLog.listFiles();
        if (listFiles != null) {
            for (File file : listFiles) {
                String name = file.getName();
                Iterator<String> it = arrayList.iterator();
                boolean expired = true;
                while (true) {
                    if (it.hasNext()) {
                        // A file survives if its name contains any of the ten stamps. Today's
                        // crash_yyyyMMdd.txt always matches, because its stamp is added at i = 0.
                        if (name.contains(it.next())) {
                            expired = false;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (expired) {
                    // Any entry in the folder without a recent stamp is removed, including
                    // subdirectories and files not made by this class.
                    FileUtils.deleteRecursively(file);
                }
            }
        }
        String dateStamp = CommonUtils.formatDate(currentTimeMillis, "yyyyMMdd");
        File crashFile = new File(fileCrashLog, "crash_" + dateStamp + ".txt");
        // The line holds the formatted time, the tag in square brackets, the message and a CRLF
        // ending. Only this line reaches the file.
        String logLine = CommonUtils.formatTime(System.currentTimeMillis()) + "[" + tag + "]" + obj + "\r\n";
        StringBuilder sb = new StringBuilder();
        sb.append("------------Crash--------------\n");
        sb.append(logLine);
        sb.append("\n(");
        sb.append(DeviceInfo2.getManufacturer());
        sb.append(" ");
        sb.append(Build.BRAND);
        sb.append(" ");
        sb.append(DeviceInfo2.getModel());
        sb.append("|");
        sb.append(DeviceInfo2.getRomVersion());
        sb.append("|");
        sb.append("Android_");
        sb.append(Build.VERSION.SDK_INT);
        sb.append("|");
        sb.append("iOA");
        sb.append("_");
        sb.append(FrameworkHost.FrameworkHostHolder.instance.info.getVersionName());
        sb.append(")\n-------------------------------------");
        // The device and version report goes only to LogWrapper.error, which drops it when no
        // logger has been set.
        String report = sb.toString();
        LogWrapper.error("iOA", report);
        // The true argument makes the write append, so several crashes on one day share one file.
        FileUtils.writeBytesToFile(crashFile, logLine.getBytes(), true);
        byte[] bytes = null;
        try {
            // Reading back checks that the write left data. A read exception leaves bytes null and
            // triggers the clipboard path.
            bytes = FileUtils.readFileToBytes(crashFile);
        } catch (Exception e) {
        }
        // Fall back to the clipboard when the crash file could not be written
        if (bytes == null || bytes.length <= 0) {
            ((ClipboardManager) ContextHolder.appContext.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("crash_log", logLine));
        }
    }

}
