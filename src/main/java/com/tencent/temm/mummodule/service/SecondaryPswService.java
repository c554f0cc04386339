/*
 * Implements the secondary password service on top of the shared SecondaryPwdManager singleton and
 * the LoginCache MMKV store; this class keeps no state of its own. It covers callback
 * registration, a local graphic lock check with a retry counter, fingerprint capability and
 * enablement queries, and launching the fingerprint fragments on the top activity. Setting,
 * closing and forgetting the graphic lock branch on the login version: 1 uses the login2 manager
 * and 2 uses the login3 manager. Outcomes arrive through the manager's notify methods or through
 * callbacks registered with those login managers.
 */
package com.tencent.temm.mummodule.service;

import android.os.Bundle;
import android.text.TextUtils;

import app.login.LoginNetworkImpl;
import app.login.LoginNetworkHelper;
import loginnet.SecondaryCallbacks;

import com.tencent.mmkv.MMKV;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.temm.mummodule.api.ISecondaryPwdService;
import com.tencent.temm.mummodule.api.UserInfoBean;
import com.tencent.temm.mummodule.secondarypsw.CheckFingerFragment;
import com.tencent.temm.mummodule.secondarypsw.SetFingerFragment;
import com.tencent.tmf.android.annotation.AutoService;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;
import com.tencent.tmf.biometricauth.api.AuthWrapperApi;

import debug.DebugLogger2;


import app.log.LogWrapper;
import app.login.core.FragmentLauncher;
import app.login5.LoginCache;
import secondary.CloseGraphicCallbackV1;
import secondary.CloseGraphicCallbackV2;
import secondary.SecondaryPwdManager;
import app.activity.ActivityStack;
import text.TextAppender;
import vpn.helpers.VpnUtils;

import java.util.List;

@AutoService(interfaces = {ISecondaryPwdService.class})
public class SecondaryPswService implements ISecondaryPwdService {
    @Override // com.tencent.temm.mummodule.api.ISecondaryPwdService
    public void unregisterCallback(ISecondaryPwdService.SecondaryCallback callback) {
        SecondaryPwdManager manager = SecondaryPwdManager.SecondaryPwdHolder.INSTANCE;
        LogWrapper.info("MUM_SecondaryManager", "1 unregisterCallback: ");
        synchronized (manager.callbackLock) {
            if (callback != null) {
                manager.callbacks.remove(callback);
            }
        }
    }

    @Override // com.tencent.temm.mummodule.api.ISecondaryPwdService
    public int getGraphicRestCount() {
        return SecondaryPwdManager.SecondaryPwdHolder.INSTANCE.graphicRestCount;
    }

    @Override // com.tencent.temm.mummodule.api.ISecondaryPwdService
    public void registerCallback(ISecondaryPwdService.SecondaryCallback callback) {
        SecondaryPwdManager manager = SecondaryPwdManager.SecondaryPwdHolder.INSTANCE;
        LogWrapper.info("MUM_SecondaryManager", "1 registerCallback: ");
        synchronized (manager.callbackLock) {
            if (callback != null && !manager.callbacks.contains(callback)) {
                manager.callbacks.add(callback);
            }
        }
    }

    @Override // com.tencent.temm.mummodule.api.ISecondaryPwdService
    public int getSecondaryPwdType() {
        return 0;
    }

    @Override // com.tencent.temm.mummodule.api.ISecondaryPwdService
    public boolean refreshFingerState(boolean z16) {
        return SecondaryPwdManager.SecondaryPwdHolder.INSTANCE.refreshFingerState(z16);
    }

    @Override // com.tencent.temm.mummodule.api.ISecondaryPwdService
    public void checkGraphicLock(String str) {
        SecondaryPwdManager manager = SecondaryPwdManager.SecondaryPwdHolder.INSTANCE;
        boolean locked = manager.graphicRestCount <= 0;
        boolean matched = !locked && !TextUtils.isEmpty(str) && str.equals(LoginCache.LoginCacheHolder.instance.getGraphicData());
        if (!locked) {
            manager.graphicRestCount--;
        }
        if (matched) {
            manager.graphicRestCount = 5;
        }
        // Listeners receive check type 2, result 0 for a match or 1 otherwise, and the remaining
        // try count after the update.
        Bundle bundle = new Bundle();
        bundle.putInt("key_secondary_check_type", 2);
        bundle.putInt("key_secondary_pwd_result", matched ? 0 : 1);
        bundle.putInt("key_graphic_rest_count", manager.graphicRestCount);
        manager.notifyCallbacks(bundle);
    }

    @Override // com.tencent.temm.mummodule.api.ISecondaryPwdService
    public boolean isSupportFinger() {
        boolean supportBiometric = AuthWrapperApi.getInstance().isSupportBiometric(ContextHolder.b, 1);
        DebugLogger2.logBoolean("[指纹] 手机硬件是否支持指纹?", supportBiometric, "MUM_SecondaryManager");
        return supportBiometric;
    }

    @Override // com.tencent.temm.mummodule.api.ISecondaryPwdService
    public void unregisterResultCallback(ISecondaryPwdService.GraphicResultCallback callback) {
        SecondaryPwdManager manager = SecondaryPwdManager.SecondaryPwdHolder.INSTANCE;
        LogWrapper.info("MUM_SecondaryManager", "2 unregisterCallback: ");
        synchronized (manager.resultCallbackLock) {
            if (callback != null) {
                manager.resultCallbacks.remove(callback);
            }
        }
    }

    @Override // com.tencent.temm.mummodule.api.ISecondaryPwdService
    public void jumpToSetFinger(int i3) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_jump_set_secondary_pwd_source", i3);
        FragmentLauncher.startFragment(ActivityStack.StackHolder.INSTANCE.getTopActivity(), SetFingerFragment.class.getName(), bundle);
    }

    @Override // com.tencent.temm.mummodule.api.ISecondaryPwdService
    public boolean isFingerEnabled() {
        if (!isSupportFinger()) {
            return false;
        }
        SecondaryPwdManager manager = SecondaryPwdManager.SecondaryPwdHolder.INSTANCE;
        if (!manager.isFingerStateLoaded()) {
            manager.refreshFingerState(false);
        }
        return manager.isFingerSet();
    }

    @Override // com.tencent.temm.mummodule.api.ISecondaryPwdService
    public boolean isGraphicLockSet() {
        return LoginCache.LoginCacheHolder.instance.mmkv.getBoolean("key_is_set_graphic_lock", false);
    }

    @Override // com.tencent.temm.mummodule.api.ISecondaryPwdService
    public void registerResultCallback(ISecondaryPwdService.GraphicResultCallback callback) {
        SecondaryPwdManager manager = SecondaryPwdManager.SecondaryPwdHolder.INSTANCE;
        LogWrapper.info("MUM_SecondaryManager", "2 registerCallback: ");
        synchronized (manager.resultCallbackLock) {
            if (callback != null && !manager.resultCallbacks.contains(callback)) {
                manager.resultCallbacks.add(callback);
            }
        }
    }

    @Override // com.tencent.temm.mummodule.api.ISecondaryPwdService
    public void setGraphicLock(String str) {
        SecondaryPwdManager manager = SecondaryPwdManager.SecondaryPwdHolder.INSTANCE;
        LogWrapper.debug("MUM_SecondaryManager", "setGraphicLock() called");
        manager.graphicPwd = str;
        SecondaryCallbacks.GraphicCallback graphicCallback = manager.graphicCallback;
        LogWrapper.debug("MUM_SecondaryManager", "registerSecondaryCallback() called with: secondaryGraphicCallback = [" + graphicCallback + "]");
        ILoginService service = ServiceManager.with(ContextHolder.a).getService(ILoginService.class);
        if (service != null) {
            if (service.getLoginVersion() == 1) {
                app.login2.LoginManager.LoginManagerHolder.instance.registerSecondaryCallback2(graphicCallback);
            } else if (service.getLoginVersion() == 2) {
                app.login3.LoginManager.LoginManagerHolder.instance.registerSecondaryCallback3(graphicCallback);
            }
        }
        ILoginService loginService = ServiceManager.with(ContextHolder.a).getService(ILoginService.class);
        if (loginService != null) {
            if (loginService.getLoginVersion() == 1) {
                app.login2.LoginManager managerV1 = app.login2.LoginManager.LoginManagerHolder.instance;
                LogWrapper.debug("MUM_LoginManagerV1", "setGraphicLock() called with");
                LoginNetworkHelper builder = LoginNetworkHelper.Holder.instance;
                // The request parameters combine the current user info with the new pattern and
                // are sent to the gesture update URL list.
                String params = builder.getGraphicUpdateParams(managerV1.userInfo, str);
                List<String> urlList = builder.getGestureUpdateUrls();
                LoginNetworkImpl network = managerV1.network;
                app.login2.SetGraphicLockCallback resultCallback = new app.login2.SetGraphicLockCallback(managerV1);
                LogWrapper.info("MUM_LoginNetworkImpl", VpnUtils.newBuilderWith("setGraphicLock: urlList size = ").append(urlList.size()).toString());
                UserInfoBean userInfo = managerV1.userInfo;
                // Without a ticket (no login), no request is sent. The result callback gets -1000002 with
                // null, synchronously on the caller's thread.
                if (userInfo != null && !TextUtils.isEmpty(userInfo.ticket)) {
                    network.graphicRealRequest2(urlList, params, resultCallback);
                } else {
                    LogWrapper.info("MUM_LoginNetworkImpl", "Session 登录态无效");
                    resultCallback.onResult(-1000002, null);
                }
            } else if (loginService.getLoginVersion() == 2) {
                // The version 2 branch mirrors version 1 but uses the login3 manager's httpClient,
                // its own SetGraphicLockCallback, and the same invalid-session fallback.
                app.login3.LoginManager managerV2 = app.login3.LoginManager.LoginManagerHolder.instance;
                LogWrapper.debug("MUM_LoginManagerV2", "setGraphicLock() called");
                LoginNetworkHelper builder = LoginNetworkHelper.Holder.instance;
                String params = builder.getGraphicUpdateParams(managerV2.userInfo, str);
                List<String> urlList = builder.getGestureUpdateUrls();
                LoginNetworkImpl network = managerV2.httpClient;
                app.login3.SetGraphicLockCallback resultCallback = new app.login3.SetGraphicLockCallback(managerV2);
                LogWrapper.info("MUM_LoginNetworkImpl", "setGraphicLock: urlList = " + urlList);
                UserInfoBean userInfo = managerV2.userInfo;
                if (userInfo != null && !TextUtils.isEmpty(userInfo.ticket)) {
                    network.graphicRealRequest2(urlList, params, resultCallback);
                } else {
                    LogWrapper.info("MUM_LoginNetworkImpl", "Session 登录态无效");
                    resultCallback.onResult(-1000002, null);
                }
            }
        }
    }

    @Override // com.tencent.temm.mummodule.api.ISecondaryPwdService
    public void forgetGraphicLock() {
        SecondaryPwdManager manager = SecondaryPwdManager.SecondaryPwdHolder.INSTANCE;
        ILoginService service = ServiceManager.with(ContextHolder.a).getService(ILoginService.class);
        if (service != null) {
            manager.graphicRestCount = 5;
            if (service.getLoginVersion() == 1) {
                app.login2.LoginManager managerV1 = app.login2.LoginManager.LoginManagerHolder.instance;
                UserInfoBean userInfo = managerV1.userInfo;
                String userName = userInfo.userName;
                int userId = userInfo.id;
                LoginCache cache = LoginCache.LoginCacheHolder.instance;
                // resetGraphicByLogin later compares this user name plus id with
                // TextAppender.join(userName, userId), so both must produce the same string for the
                // reset to apply.
                cache.setResetGraphicUserInfo(userName + userId);
                cache.setResetGraphicByLogin(true);
                managerV1.logout();
            } else {
                app.login3.LoginManager managerV2 = app.login3.LoginManager.LoginManagerHolder.instance;
                UserInfoBean userInfo = managerV2.userInfo;
                String userName = userInfo.userName;
                int userId = userInfo.id;
                LoginCache cache = LoginCache.LoginCacheHolder.instance;
                cache.setResetGraphicUserInfo(userName + userId);
                cache.setResetGraphicByLogin(true);
                // The login3 logout takes a reason string; here it is "UserManual".
                managerV2.logout("UserManual");
            }
        }
    }

    @Override // com.tencent.temm.mummodule.api.ISecondaryPwdService
    public boolean isBypassMode() {
        boolean bypass = app.login3.LoginManager.LoginManagerHolder.instance.userInfo.bypassMode;
        DebugLogger2.logBoolean("是否bypass模式/跳过二次密码验证？", bypass, "MUM_SecondaryManager");
        return bypass;
    }

    @Override // com.tencent.temm.mummodule.api.ISecondaryPwdService
    public boolean resetGraphicByLogin() {
        SecondaryPwdManager.SecondaryPwdHolder.INSTANCE.graphicRestCount = 5;
        LoginCache cache = LoginCache.LoginCacheHolder.instance;
        MMKV mmkv = cache.mmkv;
        boolean reset = false;
        boolean resetByLogin = mmkv.getBoolean("key_reset_graphic_by_login", false);
        LogWrapper.info("MUM_SecondaryManager", "resetGraphicByLogin resetGraphic");
        if (resetByLogin) {
            // A missing key reads as empty, and the empty check below then blocks the reset.
            String modifyUserId = cache.mmkv.getString("key_reset_graphic_user_info", "");
            ILoginService service = ServiceManager.with(ContextHolder.a).getService(ILoginService.class);
            String userName;
            int userId;
            // Without a login service, or with an unknown version, the current user key is built
            // from an empty name and id 0.
            if (service != null) {
                if (service.getLoginVersion() == 1) {
                    UserInfoBean userInfo = app.login2.LoginManager.LoginManagerHolder.instance.userInfo;
                    userName = userInfo.userName;
                    userId = userInfo.id;
                } else if (service.getLoginVersion() == 2) {
                    UserInfoBean userInfo = app.login3.LoginManager.LoginManagerHolder.instance.userInfo;
                    userName = userInfo.userName;
                    userId = userInfo.id;
                } else {
                    userId = 0;
                    userName = "";
                }
            } else {
                userId = 0;
                userName = "";
            }
            String newUser = TextAppender.join(userName, userId).toString();
            LogWrapper.info("MUM_SecondaryManager", "resetGraphicByLogin: modifyUserId = " + modifyUserId + ", newUser = " + newUser);
            // Example: forgetting the lock while the user is name ab with id 7 stores ab7. The
            // reset applies only if the key built at the next login also equals ab7. If a
            // different account logs in, the flag stays set and the graphic data is left
            // untouched.
            if (!TextUtils.isEmpty(modifyUserId) && !TextUtils.isEmpty(newUser) && TextUtils.equals(modifyUserId, newUser)) {
                cache.setResetGraphicByLogin(false);
                cache.mmkv.encode("key_reset_graphic_user_info", "");
                LogWrapper.info("MUM_SecondaryManager", "resetGraphicByLogin: end");
                reset = true;
            } else {
                LogWrapper.info("MUM_SecondaryManager", "resetGraphicByLogin: 用户名称不匹配或者用户名为空，不需要重置手势");
            }
        }
        return reset;
    }

    @Override // com.tencent.temm.mummodule.api.ISecondaryPwdService
    public void checkFinger() {
        if (!isFingerEnabled()) {
            SecondaryPwdManager.SecondaryPwdHolder.INSTANCE.notifyCheckResult(3, 1);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("switch_graphic_check_btn", true);
        FragmentLauncher.startFragment(ActivityStack.StackHolder.INSTANCE.getTopActivity(), CheckFingerFragment.class.getName(), bundle);
    }

    @Override // com.tencent.temm.mummodule.api.ISecondaryPwdService
    public void closeGraphicLock() {
        SecondaryPwdManager manager = SecondaryPwdManager.SecondaryPwdHolder.INSTANCE;
        LogWrapper.info("MUM_SecondaryManager", "closeGraphicLock: ");
        ILoginService service = ServiceManager.with(ContextHolder.a).getService(ILoginService.class);
        if (service != null) {
            if (service.getLoginVersion() == 1) {
                app.login2.LoginManager managerV1 = app.login2.LoginManager.LoginManagerHolder.instance;
                managerV1.registerSecondaryCallback2(new CloseGraphicCallbackV1(manager));
                if (TextUtils.isEmpty(LoginCache.LoginCacheHolder.instance.getGraphicData())) {
                    manager.notifyCloseResult(4, 2);
                } else {
                    LogWrapper.debug("MUM_LoginManagerV1", "closeGraphicLock() called");
                    LoginNetworkHelper builder = LoginNetworkHelper.Holder.instance;
                    // An empty string as the new pattern is what turns the update request into a
                    // close.
                    String params = builder.getGraphicUpdateParams(managerV1.userInfo, "");
                    List<String> urlList = builder.getGestureUpdateUrls();
                    managerV1.network.modifyGraphicLock(urlList, params, new app.login2.CloseGraphicLockCallback(managerV1), managerV1.userInfo);
                }
            } else if (service.getLoginVersion() == 2) {
                // The version 2 branch mirrors version 1, using the login3 manager, its httpClient
                // and its own close callbacks.
                app.login3.LoginManager managerV2 = app.login3.LoginManager.LoginManagerHolder.instance;
                managerV2.registerSecondaryCallback3(new CloseGraphicCallbackV2(manager));
                if (TextUtils.isEmpty(LoginCache.LoginCacheHolder.instance.getGraphicData())) {
                    manager.notifyCloseResult(4, 2);
                } else {
                    LogWrapper.debug("MUM_LoginManagerV2", "closeGraphicLock() called");
                    LoginNetworkHelper builder = LoginNetworkHelper.Holder.instance;
                    String params = builder.getGraphicUpdateParams(managerV2.userInfo, "");
                    List<String> urlList = builder.getGestureUpdateUrls();
                    managerV2.httpClient.modifyGraphicLock(urlList, params, new app.login3.CloseGraphicLockCallback(managerV2), managerV2.userInfo);
                }
            }
        }
    }
}
