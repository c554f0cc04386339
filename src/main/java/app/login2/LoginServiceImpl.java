/*
 * Implements the login service API mostly by forwarding to two singletons: the app.login2
 * LoginManager, which holds stored login data, user info and logout, and the app.login
 * LoginManager, which holds the device id, server URLs, tenant and UI listeners. handleLogin has
 * its own logic: when stored login data is valid, it builds a ticket-check request and runs it on
 * the thread pool, throttled to one request per 10 seconds and skipped when there is no device id.
 * logout is handed to the app.login3 implementation.
 */
package app.login2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.temm.mummodule.api.UserInfoBean;
import com.tencent.temm.mummodule.login.view.QRCodeScanMainActivity;
import com.tencent.temm.service.api.IThreadPool;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import app.login.CheckTicketValidTask;
import app.login.LoginNetworkImpl;
import app.login.core.LoginListenerRegistry;
import app.login5.LoginCache;
import app.log.LogWrapper;
import app.util2.DeviceInfo2;
import app.vpn.service.Http2Codes;
import app.vpn.service.LogUtils;
import vpn.helpers.VpnUtils;
import errors.ErrorLogger;

public class LoginServiceImpl implements ILoginService {
    @Override
    public void addLoginStateListener(ILoginService.LoginStateListener stateListener) {
        // Listeners added here are the ones notified when sendLoginRetResult passes a Bundle to
        // the same registry.
        LoginListenerRegistry.RegistryHolder.instance.addListener(stateListener);
    }

    @Override
    public void handleLogin(boolean z, String str) {
        // Nothing happens when needLogin reports true. The ticket check runs only for stored data
        // that already looks valid.
        boolean needLogin = needLogin();
        LoginManager instance = LoginManager.LoginManagerHolder.instance;
        String loginData = instance.loadLoginData();

        // The login data carries the ticket, so its content is not logged.
        LogUtils.appendLog(new StringBuilder().append("[").append(str).append("] checkTicketValid needLogin: ").append(needLogin)
                .append(", loginData: "), TextUtils.isEmpty(loginData) ? "" : "[redacted]", "MUM_LoginServiceV1");

        if (!needLogin) {
            Objects.requireNonNull(instance);
            LogWrapper.info("MUM_LoginManagerV1", "checkTicketValid() called");

            // Checks are throttled to at most one every 10 seconds.
            long currentTimeMillis = System.currentTimeMillis();
            // Example: with lastTicketCheckTime at 50000, a call at 59999 returns here and a call
            // at 60000 proceeds.
            if (currentTimeMillis - instance.lastTicketCheckTime < 10000) {
                LogWrapper.info("MUM_LoginManagerV1", "checkTicketValid 请求间隔时间小于10秒，不发起");
                return;
            }

            app.login.LoginManager config = app.login.LoginManager.Holder.instance;
            // An empty device id skips the check without updating lastTicketCheckTime, so the next
            // call is not throttled.
            if (TextUtils.isEmpty(config.deviceId)) {
                LogWrapper.info("MUM_LoginManagerV1", "checkTicketValid() mid is null 不检测");
                return;
            }

            // The time is recorded before the params are built, so a check whose params end up
            // empty still counts against the 10-second window.
            instance.lastTicketCheckTime = currentTimeMillis;

            LogWrapper.info("MUM_LoginNetworkHelper", VpnUtils.newBuilderWith("getCheckTicketParamsV1: mid = ").append(config.deviceId).toString());

            String checkTicketParams = "";
            // The params stay empty unless the stored data parses with a non-empty ticket, and the
            // task is still queued with empty params.
            if (!TextUtils.isEmpty(loginData)) {
                LoginResponse loginResponse = LoginResponse.parse(loginData);
                if (loginResponse != null) {
                    LoginResponse.LoginUserData userData = loginResponse.data;
                    if (userData != null && !TextUtils.isEmpty(userData.ticket)) {
                        try {
                            JSONObject json = new JSONObject();
                            // The body carries the device alias, MAC, device id, and the stored
                            // user id and ticket.
                            json.put("host_name", DeviceInfo2.getDeviceAlias(ContextHolder.application));
                            json.put("mac", DeviceInfo2.getMacAddress(ContextHolder.application));
                            json.put("device_id", config.deviceId);
                            json.put("user_id", loginResponse.data.userId);
                            json.put("ticket", loginResponse.data.ticket);
                            checkTicketParams = json.toString();
                        } catch (Exception exception) {
                            ErrorLogger.logError(exception, VpnUtils.newBuilderWith("getCheckTicketParamsV1 : "), "MUM_LoginNetworkHelper");
                        }
                        // The params carry the ticket, so their content is not logged.
                        LogUtils.appendLog(VpnUtils.newBuilderWith("getCheckTicketParamsV1 params = "), TextUtils.isEmpty(checkTicketParams) ? "" : "[redacted]", "MUM_LoginNetworkHelper");
                    }
                }
            }

            ArrayList<String> urls = new ArrayList<>();
            app.login.LoginManager configForUrls = app.login.LoginManager.Holder.instance;
            List<String> baseUrls;
            // URLs are built as in logout, but with the ticket_auth path: the base list is copied
            // under config.lock and duplicate results are skipped.
            synchronized (configForUrls.lock) {
                baseUrls = new ArrayList<>(configForUrls.loginUrlList);
            }

            if (baseUrls.isEmpty()) {
                LogWrapper.info("MUM_LoginNetworkHelper", "Base Login Url list is empty.");
            } else {
                for (String baseUrl : baseUrls) {
                    String newUrl = Http2Codes.concat(baseUrl, "/api/public/clientlogin/ticket_auth");
                    if (!urls.contains(newUrl)) {
                        urls.add(newUrl);
                    }
                }
            }

            LoginNetworkImpl networkImpl = instance.network;
            // The callback is given the login2 manager, the same instance whose
            // lastTicketCheckTime was just set.
            CheckTicketCallback checkTicketCallback = new CheckTicketCallback(instance);
            Objects.requireNonNull(networkImpl);

            StringBuilder logSb = VpnUtils.newBuilderWith("checkTicketValid() called with: urlList size = ");
            logSb.append(urls.size());
            logSb.append("], params = [");
            logSb.append(TextUtils.isEmpty(checkTicketParams) ? "" : "[redacted]");
            logSb.append("], callback = [");
            logSb.append(checkTicketCallback);
            logSb.append("]");
            LogWrapper.info("MUM_LoginNetworkImpl", logSb.toString());

            // The request runs on the thread pool, so handleLogin returns before any result
            // arrives.
            ServiceManager.with(ContextHolder.application).getService(IThreadPool.class).execute(new CheckTicketValidTask(networkImpl, checkTicketCallback, urls, checkTicketParams), "checkTicketValid", 1);
        }
    }

    public void checkTicket(boolean z, String str) {
        // Same behaviour as handleLogin, with the same arguments.
        handleLogin(z, str);
    }

    public void clearCache() {
    }

    @Override
    public boolean needLogin() {
        // Reads and parses the stored login data on every call.
        return LoginManager.LoginManagerHolder.instance.needLogin2();
    }

    @Override
    public void updateAccount(String str) {
        // Starts logout on the login2 singleton, and isLoggingOut reports true from this point.
        LoginManager.LoginManagerHolder.instance.logout();
    }

    @Override
    public boolean isLoggingOut() {
        // Reads the volatile flag that LoginManager.logout sets.
        return LoginManager.LoginManagerHolder.instance.loggingOut;
    }

    @Override
    public void notifyLoginState(Bundle bundle) {
        appcallback.ServiceHolder.instance.onLoginRequest(bundle);
    }

    @Override
    public void startLoginActivity(Activity activity, int i) {
        Objects.requireNonNull(appcallback.ServiceHolder.instance);
        // The request code is used both as the startActivityForResult code and as a requestCode
        // extra, so the opened activity can read it back.
        Intent intent = new Intent(activity, QRCodeScanMainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", i);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, i);
    }

    /**
     * str sets guid and str2 sets deviceId. An empty device id disables checkTicketValid,
     * and the value goes into the logout params.
     */
    @Override
    public void updateCredential(String str, String str2) {
        app.login.LoginManager config = app.login.LoginManager.Holder.instance;
        config.guid = str;
        config.deviceId = str2;
    }

    @Override
    public void removeLoginStateListener(ILoginService.LoginStateListener stateListener) {
        LoginListenerRegistry registry = LoginListenerRegistry.RegistryHolder.instance;
        // Removes the listener from the registry's list while holding the registry's lock. Null is
        // ignored.
        synchronized (registry.lock) {
            if (stateListener != null) {
                registry.listeners.remove(stateListener);
            }
        }
    }

    @Override
    @Deprecated
    public void updateTicket(String str) {
    }

    @Override
    public void updateToken(String str) {
        // The token is stored as tenantId on the app.login singleton.
        app.login.LoginManager.Holder.instance.tenantId = str;
    }

    @Override
    public void updateServerList(List<String> list, boolean z) {
        // The list and flag are passed to setLoginUrlList, whose URLs later feed the logout and
        // ticket-check URL lists.
        app.login.LoginManager.Holder.instance.setLoginUrlList(list, z);
    }

    @Override
    public void setLoginResultListener(ILoginService.LoginResultListener resultListener) {
        app.login.LoginManager.Holder.instance.loginListener = resultListener;
    }

    @Override
    public void setAutoLogin(boolean z) {
        // Stored as needRelogin on the login2 manager.
        LoginManager.LoginManagerHolder.instance.needRelogin = z;
    }

    @Override
    public void setSettingClickListener(View.OnClickListener onClickListener) {
        // Each click listener below is stored in its own field on the app.login singleton. This
        // one goes to regetListener.
        app.login.LoginManager.Holder.instance.regetListener = onClickListener;
    }

    @Override
    public void setHelpClickListener(View.OnClickListener onClickListener) {
        app.login.LoginManager.Holder.instance.closeListener = onClickListener;
    }

    @Override
    public UserInfoBean getUserInfo() {
        // Returns the live userInfo object, which applyUserInfo and refreshLogin update in place.
        return LoginManager.LoginManagerHolder.instance.userInfo;
    }

    @Override
    @Deprecated
    public int getLoginVersion() {
        return 1;
    }

    @Override
    public boolean isLoginValid() {
        return false;
    }

    @Override
    public UserInfoBean getLastUserInfo() {
        // Builds user info from the bypass values in LoginCache. An empty bypass uid returns null
        // before any other value is read.
        String bypassUid = LoginCache.LoginCacheHolder.instance.getBypassUid();
        if (TextUtils.isEmpty(bypassUid)) {
            return null;
        }
        UserInfoBean bean = new UserInfoBean();
        try {
            // A uid that is not an integer leaves id at its default, and the other fields are
            // still filled.
            bean.id = Integer.valueOf(bypassUid);
        } catch (Exception ex) {
        }
        LoginCache cache = LoginCache.LoginCacheHolder.instance;
        cache.getBypassMid();
        String menuId = cache.getBypassMenuId();
        String userId = cache.getBypassUserId();
        String userName = cache.getBypassUserName();

        // The user id, user name and menu id are copied as returned by the cache.
        bean.userId = userId;
        bean.userName = userName;
        bean.menuId = menuId;
        return bean;
    }

    public void release() {
    }


    @Override
    public void setLogoutClickListener(View.OnClickListener onClickListener) {
        // Stored as dialogCancelListener.
        app.login.LoginManager.Holder.instance.dialogCancelListener = onClickListener;
    }

    @Override
    public void setSwitchClickListener(View.OnClickListener onClickListener) {
        // Stored as dialogOkListener.
        app.login.LoginManager.Holder.instance.dialogOkListener = onClickListener;
    }

    @Override
    public void setLoginClickListener(View.OnClickListener onClickListener) {
        // Stored as backListener.
        app.login.LoginManager.Holder.instance.backListener = onClickListener;
    }

    @Override
    @Deprecated
    public void setLoginVersion(int i) {
    }

    /**
     * Reports the ticket invalid: 102 with code 1 and the detail.
     */
    @Override
    public void handleLogout(boolean forceCheck, String detail) {
        LogWrapper.info("MUM_LoginServiceV1", "onTicketInvalid: " + detail);
        LoginManager.LoginManagerHolder.instance.sendLoginRetResult(102, 1, detail);
    }

    /**
     * The challenge page is the V2 H5 page; it is opened the same way.
     */
    @Override
    public void logout() {
        // A new app.login3 service object is created on each call.
        new app.login3.LoginServiceImpl().logout();
    }

    @Override
    public void refreshLogin() {
        // Clears only the challenge ticket on the shared userInfo. The id, ticket and other fields
        // stay as they are.
        LoginManager.LoginManagerHolder.instance.userInfo.challengeTicket = "";
    }
}
