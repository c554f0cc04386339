/*
 * Singleton that holds the current login state. At construction it loads the cached login JSON
 * under k_l_d_2 into userInfo. It also offers login checks, logout and logout reporting, callback
 * lists and persistence, while this package's network callbacks post results to mainHandler. A
 * stored invalid-ticket MD5 links these steps: reportLogout saves the hash of the reported login
 * so repeat checks and reports skip it, and sendLoginData clears it after a successful check or a
 * type 100 result.
 */
package app.login3;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.temm.mummodule.api.UserInfoBean;
import com.tencent.temm.service.api.IThreadPool;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;
import com.tencent.tmf.biometricauth.util.Md5Util;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.log.LogWrapper;
import logger.AppLogger;
import app.login.LoginNetworkImpl;
import app.login.core.LoginListenerRegistry;
import app.login5.LoginCache;
import app.netutil.CommonUtils;
import security.DataSecurity;
import security.TicketObfuscateTask;
import app.util2.DeviceInfo2;
import debug.DebugLog;

public class LoginManager {
    /**
     * Guards loginCallbacks; register and unregister synchronize on it.
     */
    public final Object loginLock = new Object();
    /**
     * Guards secondaryCallbacks in the same way.
     */
    public final Object secondaryLock = new Object();
    public final List<LoginResultCallback> loginCallbacks = new ArrayList<>();
    public final List<app.login.LoginManager.LoginSuccessCallback> secondaryCallbacks = new ArrayList<>();
    public final LoginNetworkImpl httpClient = new LoginNetworkImpl();

    public final Handler mainHandler;

    /**
     * Filled by the constructor only from a valid cached login, otherwise left as a default bean;
     * BypassTicketCallback also reads it.
     */
    public UserInfoBean userInfo = new UserInfoBean();

    public long lastLoginRequestTime;

    /**
     * Epoch milliseconds of the last ticket check started by CheckTicketTask, used for its
     * 10-second debounce.
     */
    public long lastTicketCheckTime;

    /** Set by logout until the handler reports 101. */
    public volatile boolean loggingOut;
    /**
     * Restores userInfo only when the stored login parses with errorcode 0 and a data status of 0,
     * the same condition under which needLogin3 returns false.
     */
    private LoginManager() {
        LoginRespData mLoginRespData = LoginRespData.parse(getLoginData());
        LoginRespData.UserData userData = null;
        if (mLoginRespData != null && mLoginRespData.errorCode == 0 && mLoginRespData.data != null && mLoginRespData.data.status == 0) {
            userData = mLoginRespData.data;
        }
        if (userData != null) {
            LoginCache loginCache = LoginCache.LoginCacheHolder.instance;
            // The cached phone replaces any Phone parsed from the stored JSON before fillUserInfo
            // copies it into userInfo.phone.
            userData.phone = loginCache.mmkv.getString("key_user_phone", "");
            fillUserInfo(userData);
            userInfo.avatarBase64 = loginCache.mmkv.getString("key_avatar_data", "");
        }
        // Bound to the main looper, so messages posted from network callbacks are handled on the
        // main thread.
        this.mainHandler = new LoginManagerHandler(this, Looper.getMainLooper());
    }

    // 空值或字符串 "null" 统一返回空串
    public static String safeString(String s) {
        // For example null, "" and "NULL" all give "", while "abc" is returned as is.
        return TextUtils.isEmpty(s) || s.equalsIgnoreCase("null") ? "" : s;
    }

    public String getLoginData() {
        // k_l_d_2 holds the raw login JSON; an empty string means no saved login.
        return LoginCache.LoginCacheHolder.instance.mmkv.getString("k_l_d_2", "");
    }

    /**
     * Hashes the given text as UTF-8 with MD5 and compares it to the stored invalid hash; when
     * either is empty the result is false, so with no stored hash nothing counts as invalid.
     */
    public boolean isInvalidTicket(String curTicketData) {
        LoginCache loginCache = LoginCache.LoginCacheHolder.instance;
        String Md5Ticket = loginCache.mmkv.getString("key_invalid_ticket_md5", "");
        if (TextUtils.isEmpty(Md5Ticket) || TextUtils.isEmpty(curTicketData)) {
            return false;
        }
        String curTicektMd5 = Md5Util.getMessageDigest(curTicketData.getBytes(StandardCharsets.UTF_8));
        return TextUtils.equals(curTicektMd5, Md5Ticket);
    }
    /**
     * Always marks loggingOut and posts what 101 with arg1 0, with obj "login data is null" when
     * nothing is stored, otherwise "Finish". Only the "UserManual" reason reports the logout to
     * the server, and the stored login data is not cleared here.
     */
    public void logout(String extraInfo) {
        AppLogger.log(1, "MUM_LoginManagerV2", "logout called " + extraInfo);
        loggingOut = true;
        // loginData为空时无需上报
        String localLoginData = getLoginData();
        if (TextUtils.isEmpty(localLoginData)) {
            Message message = mainHandler.obtainMessage();
            message.what = 101;
            message.arg1 = 0;
            message.obj = "login data is null";
            mainHandler.sendMessage(message);
            return;
        }
        else if (TextUtils.equals("UserManual", extraInfo)) {
            reportLogout(extraInfo);
        }
        Message message = mainHandler.obtainMessage();
        message.what = 101;
        message.arg1 = 0;
        message.obj = "Finish";
        mainHandler.sendMessage(message);
    }

    /**
     * A missing Status parses to -1, so only a stored login with errorcode 0 and status 0 avoids a
     * new login; empty or unparsable data needs one.
     */
    public boolean needLogin3() {
        String loginData = getLoginData();
        boolean hasLoginData = !TextUtils.isEmpty(loginData);
        boolean needLogin = true;
        if (hasLoginData) {
            // 尝试构建登录数据实体
            LoginRespData checkLoginData = LoginRespData.parse(loginData);
            if (checkLoginData != null && checkLoginData.errorCode == 0 && checkLoginData.data != null) {
                if (checkLoginData.data.status == 0) {
                    // 本地有登录态 且 允许登录，表示不需要登录
                    needLogin = false;
                }
            }
        }
        LogWrapper.info("MUM_LoginManagerV2", "needLogin()?" + needLogin + ", hasLoginData = " + hasLoginData);
        return needLogin;
    }

    /**
     * Copies eight fields; avatarBase64 is not touched here, the constructor sets it separately.
     */
    public void fillUserInfo(LoginRespData.UserData mUserData){
        String captureId = app.login.LoginManager.Holder.instance.deviceId;
        userInfo.id = mUserData.id;
        userInfo.menuId = mUserData.menuId;
        userInfo.userId = mUserData.userId;
        userInfo.userName = mUserData.userName;
        userInfo.ticket = mUserData.ticket;
        userInfo.avatar = mUserData.avatar;
        userInfo.avatarMd5 = mUserData.avatarMd5;
        userInfo.phone = mUserData.phone;
    }

    /**
     * Null and already registered callbacks, compared with equals, are ignored, so each callback
     * is held once.
     */
    public void registerCallback3(LoginResultCallback loginManagerCallback) {
        LogWrapper.debug("MUM_LoginManagerV2", "registerCallback() called with: loginManagerCallback = [" + loginManagerCallback + "]");
        synchronized (loginLock) {
            if (loginManagerCallback != null && !loginCallbacks.contains(loginManagerCallback)) {
                loginCallbacks.add(loginManagerCallback);
            }
        }
    }
    public void unregisterCallback3(LoginResultCallback loginManagerCallback) {
        LogWrapper.debug("MUM_LoginManagerV2", "unregisterCallback() called with: loginManagerCallback = [" + loginManagerCallback + "]");
        synchronized (loginLock) {
            if (loginManagerCallback != null) {
                loginCallbacks.remove(loginManagerCallback);
            }
        }
    }

    /**
     * Same rules as registerCallback3, under secondaryLock.
     */
    public void registerSecondaryCallback3(app.login.LoginManager.LoginSuccessCallback secondaryGraphicCallback) {
        LogWrapper.debug("MUM_LoginManagerV2", "registerSecondaryCallback() called with: secondaryGraphicCallback = [" + secondaryGraphicCallback + "]");
        synchronized (secondaryLock) {
            if (secondaryGraphicCallback != null && !secondaryCallbacks.contains(secondaryGraphicCallback)) {
                secondaryCallbacks.add(secondaryGraphicCallback);
            }
        }
    }

    public void unregisterSecondaryCallback3(app.login.LoginManager.LoginSuccessCallback secondaryGraphicCallback) {
        LogWrapper.debug("MUM_LoginManagerV2", "unregisterSecondaryCallback() called with: secondaryGraphicCallback = [" + secondaryGraphicCallback + "]");
        synchronized (secondaryLock) {
            if (secondaryGraphicCallback != null) {
                secondaryCallbacks.remove(secondaryGraphicCallback);
            }
        }
    }

    /**
     * Starts at most one report per stored login text until the invalid hash is cleared: the MD5
     * of that text is saved before sending, and later calls with the same data stop at the
     * invalid-ticket check.
     */
    public void reportLogout(String LogoutDetails) {
        String loginData = getLoginData();
        if (TextUtils.isEmpty(loginData)) {
            return;
        }
        if (isInvalidTicket(loginData)) {
            AppLogger.log(1, "MUM_LoginManagerV2", "reportLogout? 该票据已经过期/已上报过，本次不再上报了");
            return;
        }
        // Saved before the request, so a repeat call is skipped even if this request fails.
        String localTicketMd5 = Md5Util.getMessageDigest(loginData.getBytes(StandardCharsets.UTF_8));
        if (!TextUtils.isEmpty(localTicketMd5)) {
            LoginCache.LoginCacheHolder.instance.setInvalidTicketMd5(localTicketMd5);
        }else{
            LoginCache.LoginCacheHolder.instance.mmkv.encode("key_invalid_ticket_md5", "");
        }
        try {
            // Keeps the text before the first colon: "user mid is empty:0" becomes "user mid is
            // empty", while ":x" becomes "" and no report is sent; a null reason throws here, is
            // caught, and also sends nothing.
            if (LogoutDetails.contains(":")) {
                String[] detailArr = LogoutDetails.split(":");
                if (detailArr != null && detailArr.length >= 1) {
                    LogoutDetails = detailArr[0];
                }
            }
        } catch (Exception e) {
            // 虽然不应抛出异常，但为了防止出现，做一下详细输出的兼容
        }
        AppLogger.log(1, "MUM_LoginManagerV2", "reportLogout, LogoutDetails: " + LogoutDetails);
        if (!TextUtils.isEmpty(LogoutDetails)) {
            String logoutParams = "";
            if (TextUtils.isEmpty(loginData)) {
                AppLogger.log(1, "MUM_LoginNetworkHelper", "getLogoutParams, loginData is null");
            } else {
                LoginRespData respData = LoginRespData.parse(loginData);
                // Without a ticket, or if building the JSON fails, logoutParams stays empty and
                // the request is still sent with it.
                if (respData != null && respData.data != null && !TextUtils.isEmpty(respData.data.ticket)) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("MenuId", respData.data.menuId);
                        object.put("UserId", respData.data.userId);
                        object.put("DeviceId", app.login.LoginManager.Holder.instance.deviceId);
                        object.put("DeviceType", respData.data.deviceType);
                        object.put("Ticket", respData.data.ticket);
                        object.put("TicketType", respData.data.ticketType);
                        String hostName = DeviceInfo2.getDeviceAlias(ContextHolder.a);
                        object.put("HostName", safeString(hostName));
                        object.put("Ip", CommonUtils.getLocalIpAddress());
                        object.put("Mac", DeviceInfo2.getMacAddress(ContextHolder.a));
                        String os = DeviceInfo2.getRomVersion();
                        object.put("Os", TextUtils.isEmpty(os) ? "Android" : os);
                        object.put("Timestamp", System.currentTimeMillis());
                        object.put("LogoutDetails", "" + DebugLog.format(LogoutDetails));
                        AppLogger.log(1, "MUM_LoginNetworkHelper", "getLogoutParams, json ready");
                        logoutParams = CommonUtils.compressAndEncrypt(object.toString().getBytes());
                    } catch (Exception e) {
                        AppLogger.log(3, "MUM_LoginNetworkHelper", "getLogoutParams, err !!!\n" + e.getMessage());
                    }
                } else {
                    AppLogger.log(1, "MUM_LoginNetworkHelper", "getLogoutParams, login ticket is null");
                }
            }
            LogWrapper.info("MUM_LoginNetworkHelper", "getLogoutUrl: ");
            List<String> urlList = new ArrayList<>();
            app.login.LoginManager loginConfig = app.login.LoginManager.Holder.instance;
            List<String> loginUrls;
            // Copies the shared base URL list under its lock so the loop below runs without
            // holding it.
            synchronized (loginConfig.lock) {
                loginUrls = new ArrayList<>(loginConfig.loginUrlList);
            }
            if (loginUrls.isEmpty()) {
                LogWrapper.info("MUM_LoginNetworkHelper", "Base Login Url list is empty.");
            } else {
                // Each base URL gets the logout path appended and duplicates are dropped, so two
                // identical bases yield one URL; an empty list still reaches httpClient.logout.
                for (String item : loginUrls) {
                    String url = item + "/api/v1/Auth/LogoutTicketV1";
                    if (!urlList.contains(url)) {
                        urlList.add(url);
                    }
                }
            }
            LogWrapper.info("MUM_LoginNetworkHelper", "getLogoutUrl: url = " + urlList);
            // The callback keeps the URLs and params so a failed report can be resent unchanged.
            httpClient.logout(urlList, logoutParams, new LoginManager.LogoutCallback(this, LogoutDetails, urlList, logoutParams));
        }
    }

    /**
     * On a nonzero code it posts one retry on the main handler after 10 seconds; the retry's
     * callback only logs, so each report gets at most two attempts.
     */
    private static class LogoutCallback implements LoginNetworkImpl.ResultCallback {
        private final LoginManager loginManager;
        private final String logoutDetails;
        private final List urls;
        private final String params;

        public LogoutCallback(LoginManager loginManager, String logoutDetails, List urls, String params) {
            this.loginManager = loginManager;
            this.logoutDetails = logoutDetails;
            this.urls = urls;
            this.params = params;
        }

        @Override
        public void onResult(int retCode, String retObj) {
            if (retCode == 0) {
                AppLogger.log(1, "MUM_LoginManagerV2", "reportLogout, success. LogoutDetails: " + logoutDetails);
            } else {
                loginManager.mainHandler.postDelayed(new RetryLogoutTask(this), 10000);
            }
        }

        private static class RetryLogoutTask implements Runnable {
            private final LoginManager.LogoutCallback logoutCallback;

            public RetryLogoutTask(LoginManager.LogoutCallback logoutCallback) {
                this.logoutCallback = logoutCallback;
            }

            @Override
            public void run() {
                // 10s后，重试上报logout信息
                logoutCallback.loginManager.httpClient.logout(logoutCallback.urls, logoutCallback.params, new RetryLogoutCallback(this));
            }

            private static class RetryLogoutCallback implements LoginNetworkImpl.ResultCallback {
                private final RetryLogoutTask retryTask;

                public RetryLogoutCallback(RetryLogoutTask retryTask) {
                    this.retryTask = retryTask;
                }

                @Override
                public void onResult(int retCode, String errMsg) {
                    if (retCode == 0) {
                        AppLogger.log(1, "MUM_LoginManagerV2", "reportLogout, success. LogoutDetails: " + retryTask.logoutCallback.logoutDetails);
                    } else {
                        AppLogger.log(1, "MUM_LoginManagerV2", "reportLogout, fail. LogoutDetails: " + retryTask.logoutCallback.logoutDetails);
                    }
                }
            }
        }
    }

    public void saveLoginData(String loginData) {
        LoginCache loginCache = LoginCache.LoginCacheHolder.instance;
        loginCache.mmkv.encode("k_l_d_2", loginData);

        DataSecurity dataSecurity = DataSecurity.DataSecurityHolder.instance;
        if (TextUtils.isEmpty(loginData) || TextUtils.isEmpty(loginData)) {
            LogWrapper.info("MUM_DataSecurity", "saveLoginData: loginData is null.");
            return;
        }
        ServiceManager.with(ContextHolder.a)
            .getService(IThreadPool.class).execute(new TicketObfuscateTask(dataSecurity, loginData), "DataSecurity-saveLoginData", 1);
    }

    /**
     * Notifies LoginListenerRegistry listeners at once with a bundle of the three values, then
     * acts on the main thread. Type 102 with a nonzero code reports a logout with retMsg as the
     * reason. Type 102 with code 0, or any type 100, clears the invalid hash so the current login
     * can be reported again later.
     */
    public void sendLoginData(final int retType, final int retCode, final String retMsg) {
        AppLogger.log(1, "MUM_LoginManagerV2", "sendLoginData, retType: " + retType + ", retCode: " + retCode + ", retMsg: " + retMsg);
        final Bundle bundle = new Bundle();
        bundle.putInt("key_ret_type", retType);
        bundle.putInt("key_ret_code", retCode);
        bundle.putString("key_ret_msg", retMsg);
        LoginListenerRegistry registry = LoginListenerRegistry.RegistryHolder.instance;
        registry.notifyListeners(bundle);
        this.mainHandler.post(
            new Runnable() {
                @Override
                public void run() {
                    switch (retType) {
                        case 102: // checkTicketValid
                        {
                            if (retCode != 0) {
                                LoginManager.this.reportLogout(retMsg);
                                return;
                            } else {
                                LoginCache.LoginCacheHolder.instance.mmkv.encode("key_invalid_ticket_md5", "");
                                return;
                            }
                        }
                        case 100:
                        {
                            LoginCache.LoginCacheHolder.instance.mmkv.encode("key_invalid_ticket_md5", "");
                            return;
                        }
                        default:
                            return;
                    }
                }
            }
        );
    }

    /**
     * Interface fields are implicitly static final, so the single instance is created when the
     * holder is first used, and class initialization makes that happen once.
     */
    public interface LoginManagerHolder {
        LoginManager instance = new LoginManager();
    }
}
