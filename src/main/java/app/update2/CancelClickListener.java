/*
 * Handles the update dialog's cancel button. It dismisses the dialog, resets the manager's
 * dialogType to -1, cancels the update notification, and stores the current time under a per-user
 * key in PrefsUtil.prefs.
 */
package app.update2;

import android.text.TextUtils;

import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.temm.mummodule.api.UserInfoBean;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import app.log.LogWrapper;
import app.vpn.service.Http2Codes;
import debug.DebugLog;
import dialog.DialogApi;

/**
 * 取消按钮点击监听
 */
public class CancelClickListener implements DialogApi.ButtonCallback {
    public final UpdateDialogManager dialogManager;

    public CancelClickListener(UpdateDialogManager dialogManager) {
        this.dialogManager = dialogManager;
    }

    @Override
    public void onClick(DialogApi dialog) {
        try {
            // Dismiss errors are logged and swallowed, so the reset and the timestamp below still
            // run.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            LogWrapper.error("DialogProxy", e.getMessage());
        }

        this.dialogManager.dialogType = -1; //执行重置
        this.dialogManager.cancelUpdateNotification();
        long cTime = System.currentTimeMillis(); //记录当前时间
        int userId = 0;
        String account = null;
        // Requires the login service and its user info to be non-null; either being null throws
        // before the time is saved.
        ILoginService loginService = ServiceManager.with(ContextHolder.appContext).getService(ILoginService.class);
        UserInfoBean userInfo = loginService.getUserInfo();
        userId = userInfo.id;
        account = userInfo.userName;
        String key = null;
        if (!TextUtils.isEmpty(account)) {
            // An empty account name leaves key null when it reaches the prefix concatenation
            // below.
            key = DebugLog.concatWithSeparator(userId, "_", account);
        }
        // The stored time is per user: prefix plus id_userName, the key UpdateInfoManager reads.
        key = Http2Codes.concat("key_last_user_cancel_time_", key); //记录取消时间(针对当前用户)
        // commit writes synchronously, so the value is stored before onClick returns.
        PrefsUtil.prefs.edit().putLong(key, cTime).commit();
    }
}
