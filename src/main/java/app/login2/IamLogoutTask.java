/*
 * Runnable that opens the server's iam_logout URL through an ACTION_VIEW intent when the stored
 * login type is 1 and the manager asks for a relogin. LoginHandler posts it with a 200 ms delay
 * after a logout result arrives. The login type is fixed when the task is created, but the relogin
 * flag is read only when it runs.
 */
package app.login2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.tmf.android.application.ContextHolder;

import errors.ErrorLogger;
import vpn.helpers.VpnUtils;
import app.log.LogWrapper;
import app.login.LoginNetworkHelper;
import app.activity.ActivityStack;

public class IamLogoutTask implements Runnable {

    public final int loginType;
    public final LoginManager manager;

    public IamLogoutTask(LoginManager manager, int loginType) {
        this.manager = manager;
        this.loginType = loginType;
    }

    @Override
    public void run() {
        // Read at run time, so a change to needRelogin during the posting delay still takes
        // effect.
        boolean clearIAM = this.manager.needRelogin;
        LogWrapper.info("MUM_LoginManagerV1", VpnUtils.newBuilderWith("clearIAMLoginAccount run() loginType = ").append(this.loginType).append(", clearIAM = ").append(clearIAM).toString());
        int type = this.loginType;
        // Any other login type, or a false flag, makes the task do nothing.
        if (type == 1 && clearIAM) {
            LoginNetworkHelper networkHelper = LoginNetworkHelper.Holder.instance;
            LogWrapper.info("MUM_LoginNetworkHelper", "getOuterLogoutUrl: ");
            String logoutUrl = networkHelper.buildLoginParams("/api/public/clientlogin/iam_logout");
            LogWrapper.info("MUM_LoginNetworkHelper", VpnUtils.newBuilderWith("getOuterLogoutUrl logoutUrl length = ").append(logoutUrl.length()).toString());
            if (TextUtils.isEmpty(logoutUrl)) {
                LogWrapper.info("MUM_LoginManagerV1", "clearIAMLoginAccount: 退出登录地址为空");
                return;
            }
            LogWrapper.info("MUM_LoginManagerV1", "clearIAMLoginAccount logout url is ok.");
            try {
                Context activity = ActivityStack.ActivityStackHolder.instance.getTopActivity();
                // With no top activity it falls back to ContextHolder.a so the intent can still be
                // started.
                Context context = activity == null ? ContextHolder.a : activity;
                Uri uri = Uri.parse(logoutUrl);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                // Starting an activity from a context that is not an activity needs
                // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in the fallback case.
                if (activity == null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } catch (Exception e) {
                ErrorLogger.logError(e, VpnUtils.newBuilderWith("clearIAMLoginAccount exception : "), "MUM_LoginManagerV1");
            }
        }
    }
}
