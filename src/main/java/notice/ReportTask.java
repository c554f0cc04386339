/*
 * Runs one of two report-related actions. Kind 0 walks each error code in category id and asks the
 * dialog plugin to hide the dialog tagged by that code and the key string. It also cancels the
 * notification whose id is the hash of the same code and key. Kind 1 inserts a ReportEntity into
 * the report database and then schedules the report sender's handler to act after a delay. The
 * NoticeService is cast but not otherwise used on the kind 0 path.
 */
package notice;

import android.content.Context;

import app.store.ErrorCodes;

import app.notify.NotificationHelper;
import com.tencent.ioa.main.flutter.dialog.DialogChannelPlugin;
import com.tencent.ioa.main.report.db.ReportDataBase;

import dialog.DialogProxy;

import report.ReportSender;
import report.store.ReportDaoImpl;
import report.store.ReportEntity;

import java.util.ArrayList;

// Merged Runnables
public final class ReportTask implements Runnable {
    public final int kind;
    public final Object context;
    public final Object payload;
    public final int id;

    /**
     * The Context constructor sets kind 1, which saves the report. The NoticeService one sets kind
     * 0, which closes the dialogs and notifications of category id that carry the key.
     */
    public ReportTask(final Context context, final ReportEntity reportEntity, final int id) {
        this.kind = 1;
        this.context = context;
        this.payload = reportEntity;
        this.id = id;
    }

    public ReportTask(final NoticeService noticeService, final int id, final String s) {
        this.kind = 0;
        this.context = noticeService;
        this.id = id;
        this.payload = s;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                runHideDialogs();
                break;
            default:
                runSaveReport();
                break;
        }
    }

    private void runHideDialogs() {
        NoticeService noticeService = (NoticeService) context;
        int i = id;
        String str = (String) payload;
        ArrayList<Integer> codesByCategory = ErrorCodes.getCodesByCategory(i);
        if (codesByCategory.size() > 0) {
            for (int code : codesByCategory) {
                // Each code is paired with the same key string for both the dialog tag and the
                // notification id, so both are derived from one pair.
                String buildErrorTag = ErrorCodes.buildErrorTag(code, str);
                // With no dialog plugin registered, only the notification is cleared.
                DialogProxy.Handle listener = DialogProxy.SystemDialogFactory.INSTANCE.dialog;
                if (listener != null) {
                    ((DialogChannelPlugin) listener.plugin).notifyHideDialog(buildErrorTag);
                }
                NotificationHelper.cancelNotification(ErrorCodes.computeErrorHash(code, str));
            }
        }
    }

    private void runSaveReport() {
        Context context = (Context) this.context;
        final ReportEntity reportEntity = (ReportEntity) payload;
        // The insert returns the database row id, which is copied onto the entity so later users
        // of the entity see the stored row.
        long rowId = ((ReportDaoImpl) ReportDataBase.getInstance(context).reportDao()).insert(reportEntity);
        if (rowId != reportEntity.rowId) {
            reportEntity.rowId = rowId;
        }
        // Message what 2 is posted on the sender's handler 15000 ms (15 seconds) later, after the
        // row has already been stored.
        ReportSender.ReportHolder.instance.handler.sendEmptyMessageDelayed(2, 15000L);
    }
}
