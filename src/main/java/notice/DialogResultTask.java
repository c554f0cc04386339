/*
 * Runnable that hides the dialog tagged for a given code and detail when the system dialog factory
 * holds a dialog handle, and then asks the NoticeService to hide the matching notification.
 */
package notice;

import com.tencent.ioa.main.flutter.dialog.DialogChannelPlugin;

import app.store.ErrorCodes;
import dialog.DialogProxy;

/**
 * 登录成功后关闭登录态失效的弹框，并清除对应的通知栏提示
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
     * 关闭对应的弹框后清除通知栏提示
     */
    private void managerExec(NoticeService manager, int code, String detail) {

        // The tag and the notification id below both come from the same code and detail through
        // ErrorCodes.
        String tagString = ErrorCodes.buildErrorTag(code, detail);
        // The handle's plugin is cast to DialogChannelPlugin; a plugin of any other type would
        // throw ClassCastException.
        DialogProxy.Handle dialogHost = DialogProxy.SystemDialogFactory.INSTANCE.dialog;
        // With no dialog plugin, only the notification is cleared.
        if (dialogHost != null) {
            ((DialogChannelPlugin) dialogHost.plugin).notifyHideDialog(tagString);
        }

        int nid = ErrorCodes.computeErrorHash(code, detail);
        manager.scheduleHide(nid);
    }

}
