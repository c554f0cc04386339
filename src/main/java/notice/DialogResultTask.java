package notice;

import app.store.ErrorCodes;
import dialog.DialogProxy;

/**
 * 更新当前弹框的提示内容，并清除对应的通知栏提示
 */
public final class DialogResultTask implements Runnable {

    /**
     * 管理实例
     */
    public final NoticeService manager;

    /**
     * 通知代码
     */
    public final int code;

    /**
     * 通知提示
     */
    public final String detail;

    public DialogResultTask(NoticeService manager, int code, String detail) {
        this.manager = manager;
        this.code = code;
        this.detail = detail;
    }

    @Override
    public final void run() {
        managerExec(this.manager, this.code, this.detail);
    }

    /**
     * 刷新当前弹框内容后清除通知栏提示
     */
    private void managerExec(NoticeService manager, int code, String detail) {

        // Tag and id come from code and detail. When detail equals the message originally used,
        // this hides the same notification NoticeEventTask posted.
        String tagString = ErrorCodes.buildErrorTag(code, detail);
        DialogProxy.Handle dialogHost = DialogProxy.SystemDialogFactory.INSTANCE.dialog;
        // With no dialog plugin, only the notification is cleared.
        if (dialogHost != null) {
            dialogHost.plugin.notifyHideDialog(tagString);
        }

        int nid = ErrorCodes.computeErrorHash(code, detail);
        manager.scheduleHide(nid);
    }

}
