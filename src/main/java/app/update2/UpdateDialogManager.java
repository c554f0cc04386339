/*
 * Builds and shows the app update dialog through DialogProxy and tracks which kind is on screen in
 * dialogType. showUpdateDialog requires UpdateInfoManager to report an update that the frequency
 * rule allows, plus a top activity. It then picks type 1 when a local package path is stored and
 * type 2 otherwise. CancelClickListener and InstallClickListener receive this manager; each resets
 * dialogType to -1 and cancels notification id 123.
 */
package app.update2;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.tmf.android.application.ContextHolder;

import app.log.LogWrapper;
import com.tencent.ioa.R;
import app.vpn.service.LogUtils;
import dialog.DialogApi;
import dialog.DialogProxy;
import errors.ErrorLogger;
import app.activity.ActivityStack;
import vpn.helpers.VpnUtils;

/**
 * 升级弹框管理类
 * 创建，展示升级弹框。
 */
public class UpdateDialogManager {
    /**
     * It is 0 before any dialog, 1 or 2 once one is built, and -1 after a reset. Only a positive
     * value lets a same-type dialog block a new one.
     */
    public int dialogType = 0; //记录dialog类型(1 安装,2 立即更新 )
    public static boolean dialogShowing; //dialog展示标记
    public DialogApi dialog;

    /**
     * Holder idiom: the shared instance is created when InstanceHolder is first initialised.
     */
    public static interface InstanceHolder {
        public static final UpdateDialogManager instance = new UpdateDialogManager();
    }

    public void cancelUpdateNotification(){
        try {
            NotificationManager manager = (NotificationManager) ContextHolder.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels notification id 123. Failures are logged rather than thrown, so the click
            // handlers carry on.
            manager.cancel(123);
        } catch (Exception e){
            ErrorLogger.logException(e, VpnUtils.newBuilderWith("清除通知栏, err: "), "UPDATE_DialogManager");
        }
    }

    /**
     * 关闭弹框
     */
    public final void dismissDialog() {
        if (dialog == null) {
            return;
        }
        // A dialog that is already hidden returns early, so dialogType keeps its value in that
        // case.
        if (!dialog.isShowing()) {
            return;
        }

        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            LogWrapper.error("DialogProxy", e.getMessage());
        }

        // Reset only when a dialog that was still showing has just been dismissed.
        this.dialogType = -1; //执行重置
    }

    /**
     * 显示弹框
     *
     */
    public void showUpdateDialog(String tag) {
        //判断是否含有升级信息
        UpdateInfoManager updateInfoManager = UpdateInfoManager.UpdateInfoManagerHolder.instance;
        if (!updateInfoManager.needsUpdate()) {
            ErrorLogger.logJoined("[", tag, "][升级弹框] 没有更新", "UPDATE_DialogManager");
            return;
        }

        //dialog展示频率控制
        if (!updateInfoManager.shouldShowUpdateDialog()) {
            ErrorLogger.logJoined("[", tag, "][升级弹框] 升级弹框频率控制判定无需展示弹窗，直接返回", "UPDATE_DialogManager");
            return;
        }

        //判断当前activity是否为空
        ActivityStack activityStack = ActivityStack.ActivityStackHolder.instance;
        // A top activity is required; without one nothing is shown and dialogType is left
        // unchanged.
        Activity target = activityStack.getTopActivity();
        if (target == null) {
            ErrorLogger.logJoined("[", tag, "][升级弹框] 显示更新弹框异常:当前activity为空", "UPDATE_DialogManager");
            return;
        }

        String localPath = updateInfoManager.getLocalApkPath(); //安装包本地路径
        boolean hadDownload = !TextUtils.isEmpty(localPath); //判断安装包是否已下载.
        // Example: a null or empty localPath gives hadDownload false and type 2.
        int dialogType = hadDownload ? 1 : 2; //dialog分类(1-已下载, 2-未下载)
        if ((this.dialog != null)&&(this.dialog.isShowing())){
            // If the same type is already showing, the method returns and leaves it alone. A
            // different type, say 1 showing and 2 wanted, falls through and replaces it.
            if ((this.dialogType > 0)&&(this.dialogType == dialogType)){
                ErrorLogger.logJoined("[", tag, "][升级弹框] 同类型弹框正在展示，不重复创建", "UPDATE_DialogManager");
                return;
            }
        }
        // Stored before dismissDialog, which resets it to -1 when it closes a dialog that is still
        // showing.
        this.dialogType = dialogType; //同步标记值

        this.dismissDialog();

        final String title = ContextHolder.appContext.getString(R.string.update_dialog_title);
        final String tmpMsg = updateInfoManager.loadUpdateInfo().description;
        // Falls back to the default description string when the update info has no description.
        final String msg = (!TextUtils.isEmpty(tmpMsg)) ? tmpMsg : ContextHolder.appContext.getString(R.string.update_dialog_description_default);

        // A new dialog object replaces the field on every show, so later dismissDialog calls act
        // on the newest one.
        this.dialog = DialogProxy.SystemDialogFactory.INSTANCE.getDialog();
        this.dialog.setTitle(title);
        this.dialog.setTag(msg);
        // Both callbacks get this manager so they can reset dialogType. InstallClickListener also
        // captures hadDownload and localPath as they are at this moment.
        this.dialog.setMessage(ContextHolder.appContext.getString(R.string.update_cancel))
                .setButtonListener(new CancelClickListener(this))
                .setNegativeText(ContextHolder.appContext.getString(R.string.version_update_install))
                .setOnShowListener(new InstallClickListener(this, hadDownload, tag, localPath))
                .setTouchable(false).create();

        LogUtils.appendLog(new StringBuilder().append("[").append(tag).append("][升级弹框] 显示, 安装包"), hadDownload ? "已下载" : "未下载", "UPDATE_DialogManager");
    }
}
