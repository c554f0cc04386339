/*
 * Handles the update dialog's install action. It dismisses the dialog, resets dialogType to -1 and
 * cancels the update notification. Only when the package was already downloaded does it log and
 * ask the download manager singleton to install from savePath.
 */
package app.update2;

import com.tencent.tmf.android.application.ContextHolder;

import app.log.LogWrapper;
import app.vpn.service.LogUtils;
import dialog.DialogApi;
import vpn.helpers.VpnUtils;

public class InstallClickListener implements DialogApi.ShowCallback {
    public final UpdateDialogManager dialogManager;
    /**
     * Fixed when the dialog is built; when it is false, the handler only closes the dialog and
     * clears the notification.
     */
    public final boolean downloaded;
    public final String tag;
    public final String savePath;

    public InstallClickListener(UpdateDialogManager dialogManager, boolean downloaded, String tag, String savePath) {
        this.dialogManager = dialogManager;
        this.downloaded = downloaded;
        this.tag = tag;
        this.savePath = savePath;
    }

    @Override
    public void onShow(DialogApi dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            LogWrapper.error("DialogProxy", e.getMessage());
        }

        this.dialogManager.dialogType = -1; //执行重置
        this.dialogManager.cancelUpdateNotification();
        if (downloaded) {
            LogUtils.appendLog(VpnUtils.newBuilderWith("[").append(tag).append("][升级弹框] 点击更新按钮, 文件路径："), savePath, "UPDATE_DialogManager");
            //点击安装.
            UpdateDownloadManager.DownloadManagerHolder.instance.installApp(savePath, ContextHolder.appContext, 0);
        }
    }
}
