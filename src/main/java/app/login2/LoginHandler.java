/*
 * Handles the login manager's messages on its looper thread, so state changes that network
 * callbacks report are applied in one place. Logout (1004) clears the in-memory session and stored
 * login data and schedules IamLogoutTask. Graphic-lock steps (1007 to 1011) go to secondary
 * listeners or into the cache. Ticket checks (1015) may refresh the user info and fetch the
 * graphic lock. Login results (1012, 1014, 1017) go to LoginManager.handleLoginResult.
 */
package app.login2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.temm.mummodule.api.SessionBean;
import com.tencent.temm.mummodule.api.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

import appcallback.ServiceHolder;
import logger.AppLogger;
import app.login5.LoginCache;
import vpn.helpers.VpnUtils;
import app.log.LogWrapper;
import debug.DebugLog;
import debug.DebugLogger2;
import app.login.LoginNetworkHelper;

/**
 * Each case reads arg1 as the return code; what arg2 and obj hold depends on which callback posted
 * the message.
 */
public class LoginHandler extends Handler {

    public final LoginManager loginManager;

    public LoginHandler(LoginManager loginManager, Looper looper) {
        super(looper);
        this.loginManager = loginManager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            LogWrapper.info("MUM_LoginManagerV1", "msg is null");
            return;
        }

        DebugLogger2.log(VpnUtils.newBuilderWith("msg.what = "), msg.what, "MUM_LoginManagerV1");
        int ret;
        switch (msg.what) {
            // Logout result: clears the logging-out flag first so a new logout can start while the
            // rest is being cleared.
            case 1004:
                this.loginManager.loggingOut = false;
                LoginCache loginCache = LoginCache.LoginCacheHolder.instance;
                // The login type is read before the stored login data is cleared below, so the
                // task gets the type the session used.
                int loginType = loginCache.mmkv.getInt("key_login_type", 0);
                LogWrapper.info("MUM_LoginManagerV1", "clearIAMLoginAccount: ");
                // Delayed by 200 ms so the local clearing below and the logout result are handled
                // before any logout page opens.
                this.loginManager.handler.postDelayed(new IamLogoutTask(this.loginManager, loginType), 200L);
                ret = msg.arg1;
                DebugLog.debug("LOGIN_OUT logoutRetCode = ", ret, "MUM_LoginManagerV1");
                LogWrapper.info("MUM_LoginManagerV1", "clearData");
                ServiceHolder.instance.logout();
                SessionBean session = this.loginManager.session;
                // Blanks the session and openId and replaces userInfo, so the in-memory state
                // matches the cleared storage.
                session.session = "";
                session.openId = "";
                this.loginManager.userInfo = new UserInfoBean();
                loginCache.mmkv.encode("key_login_session", "");
                loginCache.mmkv.encode("key_login_openid", "");
                loginCache.mmkv.encode("key_login_sole_id", "");
                this.loginManager.saveLoginData("");
                this.loginManager.saveLoginType(0, 0);
                // Listeners get result type 101 with the server's logout code, even when that code
                // reports a failure.
                this.loginManager.sendLoginRetResult(101, ret, "LoginManager.sendLogoutResult");
                break;
            // Secondary graphic-lock steps; for example, SetGraphicLockCallback posts 1007 with
            // arg2 102, so listeners see step 102 and its return code.
            case 1007:
            case 1008:
            case 1009:
            case 1011:
                ret = msg.arg1;
                int requestType = msg.arg2;
                LogWrapper.debug("MUM_LoginManagerV1",
                        "sendSecondaryGraphicResult() called  retType = " + requestType + ", code = " + ret);
                ArrayList<app.login.LoginManager.LoginSuccessCallback> listeners;
                // The list is copied under secondaryLock so the callbacks run outside the lock and
                // registrations made during dispatch do not disturb the loop.
                synchronized (this.loginManager.secondaryLock) {
                    listeners = new ArrayList<>(this.loginManager.secondaryCallbacks);
                }
                if (listeners.isEmpty()) {
                    break;
                }
                // The same Bundle instance goes to every listener.
                Bundle bundle = new Bundle();
                bundle.putInt("key_secondary_request_step", requestType);
                bundle.putInt("key_secondary_request_result", ret);
                for (app.login.LoginManager.LoginSuccessCallback listener : listeners) {
                    listener.onSuccess(bundle);
                }
                break;
            case 1010:
                int retCode = msg.arg1;
                String syncData = (String) msg.obj;
                DebugLog.debug("GET_GRAPHIC_LOCK retCode = ", retCode, "MUM_LoginManagerV1");
                // Only a successful fetch touches the cache; failed fetches leave the local
                // gesture data as it is.
                if (retCode == 0) {
                    long timeInterval = System.currentTimeMillis() - this.loginManager.logoutStartTime;
                    // Server data is ignored within 120000 ms of logoutStartTime; for example,
                    // 90000 ms after it the local data is kept, while at 130000 ms it is replaced.
                    if (timeInterval < 120000L) {
                        LogWrapper.info("MUM_LoginManagerV1", "从服务器拉取到手势密码，但与本地手势密码更新时间间隔不超过 " + 120000L + " ms, 不更新手势密码");
                    } else {
                        LogWrapper.info("MUM_LoginManagerV1", "Gesture ::  save  graphicData");
                        // An empty sync string turns the lock off and stores the empty data.
                        boolean isOpen = !TextUtils.isEmpty(syncData);
                        LoginCache.LoginCacheHolder.instance.setGraphicLockEnabled(isOpen);
                        LoginCache.LoginCacheHolder.instance.setGraphicData(syncData);
                    }
                }
                break;
            case 1012:
            case 1014:
                LoginManager.handleLoginResult(this.loginManager, msg);
                break;
            case 1015:
                retCode = msg.arg1;
                String getRetCode = (String) msg.obj;
                AppLogger.log(1, "MUM_LoginManagerV1", VpnUtils.newBuilderWith("checkTicketValid, 检查大票 retCode = ").append(msg.arg1).append(", retAccountMsg = ").append(getRetCode).toString());
                // A failed check only counts when the message carries an error code other than the data exceptions
                boolean dataException = "App Data Exception.".equals(getRetCode) || "App Login Data Exception.".equals(getRetCode);
                // For example, retCode 5 with "timeout" is skipped with no result sent, while
                // retCode 5 with text containing "errorcode" falls through and reports the failure
                // as result 102.
                if (retCode != 0 && (dataException || !getRetCode.contains("errorcode"))) {
                    AppLogger.log(1, "MUM_LoginManagerV1", "checkTicketValid, 检查大票接口不通未返回过期的情况下, 不注销大票");
                } else {
                    // On success the response updates the user info and is saved, and a fresh
                    // graphic-lock fetch is started, whose result comes back as message 1010.
                    if (retCode == 0) {
                        LoginManager.LoginManagerHolder.instance.applyUserInfo(LoginResponse.parse(getRetCode));
                        LoginManager.LoginManagerHolder.instance.saveLoginData(getRetCode);
                        LogWrapper.info("MUM_LoginManagerV1", "getGraphicLock: ");
                        String params = LoginNetworkHelper.Holder.instance.getGraphicInfoParams(LoginManager.LoginManagerHolder.instance.userInfo);
                        List<String> urls = LoginNetworkHelper.Holder.instance.getGestureInfoUrls();
                        LoginManager.LoginManagerHolder.instance.network.getGraphicData(urls, params, new GetGraphicLockCallback(LoginManager.LoginManagerHolder.instance));
                    }
                    this.loginManager.sendLoginRetResult(102, retCode, "LoginManager.checkTicket.checkTicketValid");
                }
                break;
            // An SSO login is processed like any other login result, then saved with type 1
            // together with its return code.
            case 1017:
                LoginManager.handleLoginResult(this.loginManager, msg);
                this.loginManager.saveLoginType(msg.arg1, 1);
                break;
            default:
        }
    }
}
