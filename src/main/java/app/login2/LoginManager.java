/*
 * Holds the process-wide login state: the session and open id read from the key-value cache, the
 * user info taken from stored login data, and two callback lists, each guarded by its own lock
 * object. The constructor parses the stored login data through LoginResponse.parse and copies user
 * fields only when the response reports success. handleLoginResult takes a result message, stores
 * successful login data, asks the network layer for graphic-lock data and passes the code and
 * message to every registered failure callback. logout and needLogin2 both read the same stored
 * string, so saveLoginData must run before either sees a new login.
 */
package app.login2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.temm.mummodule.api.SessionBean;
import com.tencent.temm.mummodule.api.UserInfoBean;
import com.tencent.temm.service.api.IThreadPool;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import app.login.LoginManager.LoginFailureCallback;
import app.login.LoginManager.LoginSuccessCallback;
import app.login.LoginNetworkHelper;
import app.login.LoginNetworkImpl;
import app.login.core.LoginListenerRegistry;
import app.netutil.CommonUtils;
import app.util2.DeviceInfo2;
import app.log.LogWrapper;
import app.vpn.service.Http2Codes;
import app.vpn.service.LogUtils;
import vpn.helpers.VpnUtils;
import errors.ErrorLogger;
import debug.DebugLog;
import debug.DebugLogger2;
import format.LogFormatter;
import security.DataSecurity;
import security.SaveLoginDataTask;

public class LoginManager {

    /**
     * Reset to 0 at the start of each logout.
     */
    public long logoutStartTime;
    /** Set by logout until the handler reports 101. */
    public volatile boolean loggingOut;
    /**
     * Wall-clock milliseconds of the last ticket check that got past the throttle and device-id
     * checks in LoginServiceImpl.handleLogin. It starts at 0, so the first check is never
     * throttled.
     */
    public long lastTicketCheckTime;

    /**
     * Filled in the constructor from the cached session and open id, with empty strings when
     * nothing is cached.
     */
    public final SessionBean session;
    public final Object callbackLock;
    /**
     * Every read and write of this list holds callbackLock.
     */
    public final List<LoginFailureCallback> callbacks;
    public final LoginNetworkImpl network;
    /**
     * Bound to the main looper, so messages such as the one logout sends are handled on the UI
     * thread.
     */
    public final Handler handler;
    /**
     * Guarded by secondaryLock. The methods shown only add to and remove from this list.
     */
    public final List<LoginSuccessCallback> secondaryCallbacks;
    public final Object secondaryLock;
    /**
     * Written by LoginServiceImpl.setAutoLogin.
     */
    public boolean needRelogin;

    /**
     * One object is created in the constructor and then updated in place by applyUserInfo, so a
     * reference obtained through getUserInfo sees later changes.
     */
    public UserInfoBean userInfo;

    /**
     * Order matters: userInfo must exist before applyUserInfo writes into it on the last line, and
     * the handler is created bound to this instance and the main looper.
     */
    public LoginManager(LoginHandler loginHandler) {
        this.callbacks = new ArrayList();
        this.callbackLock = new Object();
        this.secondaryCallbacks = new ArrayList();
        this.secondaryLock = new Object();
        this.network = new LoginNetworkImpl();
        this.userInfo = new UserInfoBean();
        SessionBean sessionBean = new SessionBean();
        this.session = sessionBean;
        sessionBean.session = app.login5.LoginCache.LoginCacheHolder.instance.mmkv.getString("key_login_session", "");
        sessionBean.openId = app.login5.LoginCache.LoginCacheHolder.instance.mmkv.getString("key_login_openid", "");
        this.handler = new LoginHandler(this, Looper.getMainLooper());
        // With no cached data, parse returns null and applyUserInfo leaves the default user info
        // unchanged.
        applyUserInfo(LoginResponse.parse(loadLoginData()));
    }

    // On success stores the login data and requests the graphic lock, then notifies all registered callbacks.
    public static void handleLoginResult(final LoginManager loginManager, final Message message) {
        Objects.requireNonNull(loginManager);
        // arg1 carries the result code and obj the response string, where 0 means success.
        int retCode = message.arg1;
        // saveLoginType writes only on code 0, so a failed attempt keeps the stored login type,
        // while a success always stores type 0.
        loginManager.saveLoginType(retCode, 0);
        String msg = (String) message.obj;
        DebugLog.debug("loginResultProcess: retCode = ", retCode, "MUM_LoginManagerV1");

        if (retCode == 0) {
            // On success the updates go to the singleton from LoginManagerHolder rather than to
            // the loginManager argument.
            LoginManager instance = LoginManagerHolder.instance;
            instance.applyUserInfo(LoginResponse.parse(msg));
            // Because the response is saved here, needLogin2 and logout read it from their next
            // call on.
            instance.saveLoginData(msg);
            LogWrapper.info("MUM_LoginManagerV1", "getGraphicLock: ");
            LoginNetworkHelper helper = LoginNetworkHelper.Holder.instance;
            String params = helper.getGraphicInfoParams(instance.userInfo);
            List<String> urls = helper.getGestureInfoUrls();
            // The graphic-lock request is asynchronous, and its callback is given the singleton.
            instance.network.getGraphicData(urls, params, new GetGraphicLockCallback(instance));
        }

        DebugLog.debug("sendRequestResult: retCode = ", retCode, "MUM_LoginManagerV1");

        List<LoginFailureCallback> callbacksCopy;
        // The copy is taken under the lock and iterated outside it, so no lock is held while
        // callbacks run, and a callback that registers or unregisters does not change the list
        // being iterated.
        synchronized (loginManager.callbackLock) {
            callbacksCopy = new ArrayList<>(loginManager.callbacks);
        }

        // Every callback gets the same Bundle with the code and message, whatever the code is.
        // With no callbacks registered, no Bundle is built.
        if (!callbacksCopy.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putInt("key_login_code", retCode);
            bundle.putString("key_login_error_msg", msg);

            for (LoginFailureCallback callback : callbacksCopy) {
                callback.onFailure(bundle);
            }
        }
    }

    /**
     * Returns the raw login JSON last stored by saveLoginData, or an empty string when none is
     * stored.
     */
    public String loadLoginData() {
        return app.login5.LoginCache.LoginCacheHolder.instance.mmkv.getString("key_login_data", "");
    }

    /**
     * Sends the logout request to every configured login server, and the outcome arrives through
     * LogoutCallback. With no stored login data it skips the network and instead posts message
     * 1004 with code 0 to the handler.
     */
    public void logout() {
        String logoutParams;

        this.logoutStartTime = 0L;
        this.loggingOut = true;
        String loginData = loadLoginData();

        if (TextUtils.isEmpty(loginData)) {
            Message message = this.handler.obtainMessage();
            message.what = 1004;
            message.arg1 = 0;
            message.obj = "login data is null";
            this.handler.sendMessage(message);
            return;
        }

        // The params stay empty when the stored data does not parse, has no data section or has an
        // empty ticket. In that case the request is still sent, with empty params.
        logoutParams = "";
        if (!TextUtils.isEmpty(loginData)) {
            LoginResponse loginResponse = LoginResponse.parse(loginData);
            if (loginResponse != null) {
                LoginResponse.LoginUserData userData = loginResponse.data;
                if (userData != null && !TextUtils.isEmpty(userData.ticket)) {
                    try {
                        JSONObject json = new JSONObject();
                        // The body combines the device MAC, the local IP, the device id set
                        // through updateCredential, and the stored user id and ticket.
                        // server_model is fixed at 0.
                        json.put("mac", DeviceInfo2.getMacAddress(com.tencent.tmf.android.application.ContextHolder.application));
                        json.put("ip", CommonUtils.getLocalIpAddress());
                        json.put("device_id", app.login.LoginManager.Holder.instance.deviceId);
                        json.put("user_id", loginResponse.data.userId);
                        json.put("ticket", loginResponse.data.ticket);
                        json.put("msg", "\u5ba2\u6237\u7aef\u6ce8\u9500\u767b\u5f55");
                        json.put("server_model", 0);
                        logoutParams = json.toString();
                    } catch (Exception exception) {
                        // A JSON failure leaves logoutParams as the empty string.
                        ErrorLogger.logError(exception, VpnUtils.newBuilderWith("getLogoutParams : "), "MUM_LoginNetworkHelper");
                    }

                    // The params carry the login ticket, so their content is not logged.
                    LogUtils.appendLog(VpnUtils.newBuilderWith("getLogoutParams params = "), TextUtils.isEmpty(logoutParams) ? "" : "[redacted]", "MUM_LoginNetworkHelper");
                }
            }
        }

        ArrayList<String> urls = new ArrayList<>();

        app.login.LoginManager config = app.login.LoginManager.Holder.instance;
        List<String> baseUrls;
        // The base list is copied under config.lock, so a concurrent server-list update cannot
        // change it during the loop.
        synchronized (config.lock) {
            baseUrls = new ArrayList<>(config.loginUrlList);
        }

        // An empty base list leaves urls empty, and the empty list is still handed to sendRequest.
        if (baseUrls.isEmpty()) {
            LogWrapper.info("MUM_LoginNetworkHelper", "Base Login Url list is empty.");
        } else {
            for (String baseUrl : baseUrls) {
                String newUrl = Http2Codes.concat(baseUrl, "/api/public/clientlogin/logout");
                // Duplicates are skipped. For example, base URLs [A, A] yield a single logout URL,
                // so that server is called once.
                if (!urls.contains(newUrl)) {
                    urls.add(newUrl);
                }
            }
        }

        LoginNetworkImpl networkImpl = this.network;
        LogoutCallback logoutCallback = new LogoutCallback(this);
        Objects.requireNonNull(networkImpl);
        LogWrapper.info("MUM_LoginNetworkImpl", "logout: ");
        // The wrapper receives the network object together with this manager's LogoutCallback.
        networkImpl.sendRequest(40001001, urls, logoutParams, new app.login.LogoutCallback(networkImpl, logoutCallback));
    }

    /**
     * Returns false only when the stored data parses with ret 0 and has a data section whose
     * status is 0. Empty data, a parse failure, a non-zero ret or errorcode, or any other status
     * returns true. For example, a missing status parses as -3, so the result is true.
     */
    public boolean needLogin2() {
        String loginData = loadLoginData();
        // z starts true and any failed check clears it, so return false is reached only when all
        // four checks pass.
        boolean z = true;
        boolean hasLoginData = !TextUtils.isEmpty(loginData);

        DebugLogger2.info("needLogin() hasLoginData = ", hasLoginData, "MUM_LoginManagerV1");

        if (hasLoginData) {
            // The login data carries the ticket, so its content is not logged.
            LogWrapper.info("MUM_LoginNetworkHelper", "getLoginRetCode() called with: data = [redacted]");

            LoginResponse loginResponse = LoginResponse.parse(loginData);
            if (loginResponse == null || loginResponse.retCode != 0 || loginResponse.data == null || loginResponse.data.status != 0) {
                z = false;
            }

            if (z) {
                return false;
            }
        }

        return true;
    }

    /**
     * Null and already-registered callbacks are ignored, so each callback is notified at most once
     * per result.
     */
    public void registerCallback2(LoginFailureCallback loginManagerCallback) {
        LogWrapper.debug("MUM_LoginManagerV1", "registerCallback() called with: loginManagerCallback = [" + loginManagerCallback + "]");
        synchronized (this.callbackLock) {
            if (loginManagerCallback != null && !this.callbacks.contains(loginManagerCallback)) {
                this.callbacks.add(loginManagerCallback);
            }
        }
    }

    /**
     * Same rules as registerCallback2, applied to the secondary list under secondaryLock.
     */
    public void registerSecondaryCallback2(LoginSuccessCallback secondaryGraphicCallback) {
        LogWrapper.debug("MUM_LoginManagerV1", "registerSecondaryCallback() called with: secondaryGraphicCallback = [" + secondaryGraphicCallback + "]");
        synchronized (this.secondaryLock) {
            if (secondaryGraphicCallback != null && !this.secondaryCallbacks.contains(secondaryGraphicCallback)) {
                this.secondaryCallbacks.add(secondaryGraphicCallback);
            }
        }
    }

    /**
     * type is stored under key_login_type only when retCode is 0.
     */
    public final void saveLoginType(int retCode, int type) {
        LogWrapper.info("MUM_LoginManagerV1", LogFormatter.format("saveLoginType: retCode = [", retCode, "], type = [", type, "]"));
        if (retCode == 0) {
            app.login5.LoginCache.LoginCacheHolder.instance.mmkv.encode("key_login_type", type);
        }
    }

    /**
     * Packs the type, code and message into a Bundle for the shared listener registry.
     * LoginServiceImpl.handleLogout calls this with type 102 and code 1.
     */
    public void sendLoginRetResult(int retType, int retCode, String retMsg) {
        LogWrapper.info("MUM_LoginManagerV1", LogFormatter.format("sendLoginData() called with: retType = [", retType, "], retCode = [", retCode, "]"));
        Bundle bundle = new Bundle();
        bundle.putInt("key_ret_type", retType);
        bundle.putInt("key_ret_code", retCode);
        bundle.putString("key_ret_msg", retMsg);

        LoginListenerRegistry registry = app.login.core.LoginListenerRegistry.RegistryHolder.instance;
        registry.notifyListeners(bundle);
    }

    /**
     * The string is written to the cache before the empty check, so an empty argument still
     * overwrites the stored data and later reads see no login. Only non-empty data goes on to the
     * background SaveLoginDataTask.
     */
    public void saveLoginData(String loginData) {
        app.login5.LoginCache.LoginCacheHolder.instance.mmkv.encode("key_login_data", loginData);

        DataSecurity dataSecurity = DataSecurity.DataSecurityHolder.instance;
        if (TextUtils.isEmpty(loginData)) {
            LogWrapper.info("MUM_DataSecurity", "saveLoginData: loginData is null.");
            return;
        }
        // The task runs on the thread pool, so this method returns before the task finishes.
        ServiceManager.with(ContextHolder.application).getService(IThreadPool.class).execute(new SaveLoginDataTask(dataSecurity, loginData), "DataSecurity-saveLoginData", 1);
    }

    /**
     * Copies the id, user id, ticket and user name into the existing userInfo only when the
     * response passes the same four checks as needLogin2. Any other input, including null, leaves
     * userInfo untouched, and fields not copied here keep their previous values.
     */
    public void applyUserInfo(LoginResponse loginResponse) {
        if (loginResponse == null || loginResponse.retCode != 0 || loginResponse.data == null || loginResponse.data.status != 0) {
            return;
        }

        UserInfoBean currentUser = this.userInfo;
        app.login.LoginManager instance = app.login.LoginManager.Holder.instance;
        String deviceId = instance.deviceId;
        Objects.requireNonNull(currentUser);

        UserInfoBean newUser = this.userInfo;
        LoginResponse.LoginUserData userData = loginResponse.data;

        newUser.id = userData.id;
        newUser.userId = userData.userId;
        newUser.ticket = userData.ticket;
        newUser.userName = userData.userName;
    }

    /**
     * Null is ignored, and removing a callback that was never registered has no effect.
     */
    public void unregisterCallback2(LoginFailureCallback loginManagerCallback) {
        LogWrapper.debug("MUM_LoginManagerV1", "unregisterCallback() called with: loginManagerCallback = [" + loginManagerCallback + "]");
        synchronized (this.callbackLock) {
            if (loginManagerCallback != null) {
                this.callbacks.remove(loginManagerCallback);
            }
        }
    }

    public void unregisterSecondaryCallback2(LoginSuccessCallback secondaryGraphicCallback) {
        LogWrapper.debug("MUM_LoginManagerV1", "unregisterSecondaryCallback() called with: secondaryGraphicCallback = [" + secondaryGraphicCallback + "]");
        synchronized (this.secondaryLock) {
            if (secondaryGraphicCallback != null) {
                this.secondaryCallbacks.remove(secondaryGraphicCallback);
            }
        }
    }

    /**
     * The interface constant holds the single instance, built with a null LoginHandler argument
     * when the holder is first accessed.
     */
    public interface LoginManagerHolder {
        LoginManager instance = new LoginManager(null);
    }
}
