/*
 * Holds the shared inputs for log collection. Its static lists of NGN archive paths and extra log
 * paths, plus the ngnLogSource switch, are read by LogCollector on its background thread.
 * copyToCategory files each extra item under ngn/ or thirdparty/ by a path substring test, and
 * isFromRecentDays filters files by dates in their names.
 */
package app.log;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.netutil.CommonUtils;
import app.util2.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class LogFileHelper {

    public Context context;

    public interface NgnLogSource {
    }

    /**
     * Paths registered elsewhere; each entry is either a file or a directory whose immediate
     * children are collected.
     */
    public static ArrayList<String> extraLogPaths = new ArrayList<>();
    /**
     * Only tested for null: a non-null value makes collectLogs fetch a fresh NGN archive.
     */
    public static NgnLogSource ngnLogSource = null;
    public static ArrayList<String> ngnArchives = new ArrayList<>();

    public LogFileHelper(@NonNull Context context) {
        this.context = context;
    }

    public static void copyToCategory(File file, File targetDir) {
        if (file == null) {
            return;
        }
        String filePath = file.getAbsolutePath();
        // The test checks the whole absolute path, so a parent folder containing "ngn" or "spa"
        // routes the file to ngn/. Any other path, including an empty one, goes to thirdparty/.
        if (!TextUtils.isEmpty(filePath) && (filePath.contains("ngn") || filePath.contains("spa"))) {
            // 复制到ngn目录
            File ngnDir = new File(targetDir, "ngn");
            if (!ngnDir.exists()) {
                ngnDir.mkdirs();
            }
            FileUtils.copyFileOrDirectory(file, new File(ngnDir, file.getName()));
        } else {
            // 复制到第三方日志目录
            File thirdDir = new File(targetDir, "thirdparty");
            if (!thirdDir.exists()) {
                thirdDir.mkdirs();
            }
            FileUtils.copyFileOrDirectory(file, new File(thirdDir, file.getName()));
        }
    }

    /**
     * 检查文件是否来自最近5天
     */
    public final boolean isFromRecentDays(File file) {
        long now = System.currentTimeMillis();
        // 检查最近5天的日志
        for (int i = 0; i < 5; i++) {
            // Checks today and the four days before; for i = 4 the offset is 345,600,000 ms. The
            // name only needs to contain one of those yyyyMMdd strings anywhere.
            String date = CommonUtils.formatDate(now - i * 24 * 60 * 60 * 1000L, "yyyyMMdd");
            if (file.getName().contains(date)) {
                return true;
            }
        }
        return false;
    }
}
