/*
 * Main-thread task posted when log collection finishes; it closes the collector's loading dialog
 * and then shows the finish toast.
 */
package app.log;

import app.common.DialogUtils;
import app.util2.AppUtil;
import com.tencent.ioa.R;

/**
 * 隐藏进度对话框任务
 */
public class DismissDialogTask implements Runnable {
    public final LogCollector collector;

    public DismissDialogTask(LogCollector collector) {
        this.collector = collector;
    }

    @Override
    public void run() {
        // progressDialog was assigned by collectLogs before the background work began, so it
        // refers to the dialog that collectLogs opened.
        DialogUtils.dismiss(collector.progressDialog);
        AppUtil.showToast(collector.context.getString(R.string.log_dialog_finish), 1);
    }
}
