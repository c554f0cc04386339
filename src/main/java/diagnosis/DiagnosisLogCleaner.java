/*
 * Deletes diagnosis log files whose file-name timestamp is more than two days old from the app's
 * diagnosis_log folder. The work runs only in the private constructor. The single instance is
 * created when the holder interface's field is first read, so the cleanup runs at most once per
 * class load.
 */
package diagnosis;

import com.tencent.tmf.android.application.ContextHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/*
 *	处理过期的诊断日志
 */
public class DiagnosisLogCleaner {

    private DiagnosisLogCleaner() {

        cleanArchived();
    }

    /*
     *	清除两天前的日志文件
     */
    private void cleanArchived() {

        File file = new File(ContextHolder.appContext.getFilesDir(), "diagnosis_log");
        if (!file.exists() || !file.isDirectory()) {
            return;
        }

        File[] logs = file.listFiles();
        if(logs != null && logs.length > 0) {

            for (int i = 0; i < logs.length; i++) {

                String name = logs[i].getName();
                // Names that are not of the form Diagnosis_<timestamp>.log fail to parse below and
                // are skipped rather than deleted.
                name = name.replace("Diagnosis_", "");
                name = name.replace(".log", "");

                Date date;
                try {
                    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
                    date = fmt.parse(name);
                } catch (Exception e) {
                    date = null;
                }

                if (date == null) {
                    continue;
                }

                long millis = date.getTime();
                // 172800000 ms is 2 × 24 × 3600 × 1000, which is 48 hours after the timestamp in
                // the file name; the file's modification time on disk is not consulted.
                if (System.currentTimeMillis() - millis > 172800000L) {
                    logs[i].delete();
                }
            }
        }
    }

    public interface DiagnosisLogCleanerHolder {
        /**
         * An interface field is initialized when the interface is first used, so reading this
         * field triggers the cleanup lazily and once.
         */
        DiagnosisLogCleaner instance = new DiagnosisLogCleaner();
    }


}
