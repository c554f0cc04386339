/*
 * Chooses between two login implementations and forwards every ILoginService call to the chosen
 * one through a dynamic proxy: version 1 maps to app.login2.LoginServiceImpl and version 2 to
 * app.login3.LoginServiceImpl. The version is kept in MMKV under "k_l_v". When that value is 0,
 * the constructor derives a version from whether each login manager still needs a login.
 * updateService swaps the delegate, and the proxy's handler reads owner.delegate on every call, so
 * a swap takes effect for the next call without rebuilding the proxy. getLoginVersion and
 * setLoginVersion are answered by this object itself, so the chosen version never depends on the
 * delegate.
 */
package com.tencent.temm.mummodule.service;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.vpn.service.Http2Codes;

import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.temm.mummodule.api.UserInfoBean;
import com.tencent.tmf.android.annotation.AutoService;

import app.log.LogWrapper;
import vpn.helpers.VpnUtils;

import debug.DebugLog;


import app.login5.LoginCache;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

@AutoService(interfaces = {ILoginService.class})
public class LoginService implements ILoginService {
    private static final String TAG = "MUM_LoginService";
    public ILoginService delegate;
    public final ILoginService proxy;
    // Read from the cache during field initialisation, before the constructor body runs; 0 means
    // no version has been stored yet.
    public int loginVersion = LoginCache.LoginCacheHolder.instance.mmkv.getInt("k_l_v", 0);

    /**
     * Forwards calls to the current versioned login service; version accessors are served by the owner.
     */
    public static final class LoginProxyHandler implements InvocationHandler {
        /**
         * The handler reads owner.delegate on each call instead of capturing the delegate, so a
         * delegate replaced by updateService is picked up straight away.
         */
        public final LoginService owner;

        public LoginProxyHandler(LoginService loginService) {
            this.owner = loginService;
        }

        @Override // java.lang.reflect.InvocationHandler
        public Object invoke(Object obj, Method method, Object[] objArr) throws Throwable {
            if (method == null) {
                return null;
            }
            String name = method.getName();
            // The two version accessors go to the owner, so calling setLoginVersion through the
            // proxy still persists the version and re-runs updateService.
            if (!TextUtils.equals(name, "setLoginVersion") && !TextUtils.equals(name, "getLoginVersion")) {
                ILoginService iLoginService = this.owner.delegate;
                if (iLoginService == null) {
                    if (TextUtils.equals(method.getReturnType().getSimpleName(), "boolean")) {
                        return Boolean.FALSE;
                    }
                    return null;
                }
                return method.invoke(iLoginService, objArr);
            }
            return method.invoke(this.owner, objArr);
        }
    }

    public LoginService() {
        // Worked cases: if login3 needs no login, the version is 2; if login3 needs one but login2
        // doesn't, it is 1; if both need one, it falls back to 2. Version 1 is chosen only in the
        // middle case, and the result is not written to the cache here.
        if (this.loginVersion == 0) {
            if (!app.login3.LoginManager.LoginManagerHolder.instance.needLogin3()) {
                this.loginVersion = 2;
            } else {
                if (!app.login2.LoginManager.LoginManagerHolder.instance.needLogin2()) {
                    this.loginVersion = 1;
                } else {
                    this.loginVersion = 2;
                }
            }
        }
        StringBuilder newBuilderWith = VpnUtils.newBuilderWith("LoginService on construct, with LoginVersion: ");
        newBuilderWith.append(this.loginVersion);
        LogWrapper.info(TAG, newBuilderWith.toString());
        // This runs before proxy is assigned. That is fine because delegate is still null, so
        // updateService logs "null" and short-circuits before needLogin, which would go through
        // the proxy.
        updateService();
        // getClass().getInterfaces() lists only the interfaces LoginService declares directly,
        // here ILoginService, so the proxy exposes exactly that interface.
        this.proxy = (ILoginService) Proxy.newProxyInstance(getClass().getClassLoader(), getClass().getInterfaces(), new LoginProxyHandler(this));
    }

    // Replaces the delegate when none exists, or when it is the other version's implementation and
    // needLogin, answered by the current delegate through the proxy, is true. If the current
    // delegate is still logged in, the swap is deferred: the version changes but the old
    // implementation keeps serving until a later call finds it logged out. A version other than 1
    // or 2 leaves the delegate as it is.
    public final void updateService() {
        StringBuilder newBuilderWith = VpnUtils.newBuilderWith("LoginVersion: ");
        newBuilderWith.append(this.loginVersion);
        newBuilderWith.append(", current LoginService version: ");
        // The summary records the delegate's own version and login state before any swap, to show
        // whether a switch happened.
        newBuilderWith.append(this.delegate == null ? "null" : VpnUtils.newBuilderWith("").append(this.delegate.getLoginVersion()).append(", already login? ").append(!needLogin()).toString());
        String sb5 = newBuilderWith.toString();
        int i3 = this.loginVersion;
        if (i3 == 1) {
            ILoginService iLoginService = this.delegate;
            // Example: switching from 2 to 1 while the login3 delegate is logged in gives
            // needLogin false, so the login3 implementation stays in place.
            if (iLoginService == null || (!(iLoginService instanceof app.login2.LoginServiceImpl) && needLogin())) {
                this.delegate = new app.login2.LoginServiceImpl();
                sb5 = Http2Codes.concat(sb5, ", setService to V1");
            }
        } else if (i3 == 2) {
            ILoginService iLoginService2 = this.delegate;
            if (iLoginService2 == null || (!(iLoginService2 instanceof app.login3.LoginServiceImpl) && needLogin())) {
                this.delegate = new app.login3.LoginServiceImpl();
                sb5 = Http2Codes.concat(sb5, ", setService to V2");
            }
        }
        LogWrapper.info(TAG, sb5);
    }

    @Override // com.tencent.temm.mummodule.api.ILoginService
    public void removeLoginStateListener(ILoginService.LoginStateListener loginStateListener) {
        // This and the other interface methods below forward through the proxy, so each call
        // reaches whichever delegate is current, or gets the false/null default when there is
        // none.
        this.proxy.removeLoginStateListener(loginStateListener);
    }

    @Override // com.tencent.temm.mummodule.api.ILoginService
    public void notifyLoginState(Bundle bundle) {
        this.proxy.notifyLoginState(bundle);
    }

    @Override // com.tencent.temm.mummodule.api.ILoginService
    public void handleLogin(boolean z16, String str) {
        this.proxy.handleLogin(z16, str);
    }

    @Override // com.tencent.temm.mummodule.api.ILoginService
    public void setLoginClickListener(View.OnClickListener onClickListener) {
        this.proxy.setLoginClickListener(onClickListener);
    }

    @Override // com.tencent.temm.mummodule.api.ILoginService
    public UserInfoBean getUserInfo() {
        return this.proxy.getUserInfo();
    }

    @Override // com.tencent.temm.mummodule.api.ILoginService
    public void updateAccount(String str) {
        this.proxy.updateAccount(str);
    }

    @Override // com.tencent.temm.mummodule.api.ILoginService
    public void setLoginResultListener(ILoginService.LoginResultListener loginResultListener) {
        this.proxy.setLoginResultListener(loginResultListener);
    }

    @Override // com.tencent.temm.mummodule.api.ILoginService
    public void setLogoutClickListener(View.OnClickListener onClickListener) {
        this.proxy.setLogoutClickListener(onClickListener);
    }

    @Override // com.tencent.temm.mummodule.api.ILoginService
    public void setSwitchClickListener(View.OnClickListener onClickListener) {
        this.proxy.setSwitchClickListener(onClickListener);
    }

    @Override // com.tencent.temm.mummodule.api.ILoginService
    public int getLoginVersion() {
        return this.loginVersion;
    }

    @Override // com.tencent.temm.mummodule.api.ILoginService
    public UserInfoBean getLastUserInfo() {
        return this.proxy.getLastUserInfo();
    }

    @Override // com.tencent.temm.mummodule.api.ILoginService
    public void addLoginStateListener(ILoginService.LoginStateListener loginStateListener) {
        this.proxy.addLoginStateListener(loginStateListener);
    }

    @Override // com.tencent.temm.mummodule.api.ILoginService
    public void updateCredential(String str, String str2) {
        this.proxy.updateCredential(str, str2);
    }

    @Override // com.tencent.temm.mummodule.api.ILoginService
    public void logout() {
        this.proxy.logout();
    }

    @Override // com.tencent.temm.mummodule.api.ILoginService
    public void handleLogout(boolean z16, String str) {
        this.proxy.handleLogout(z16, str);
    }

    @Override // com.tencent.temm.mummodule.api.ILoginService
    public void setLoginVersion(int i3) {
        DebugLog.logInt("setLoginVersion, version: ", i3, TAG);
        LoginCache.LoginCacheHolder.instance.mmkv.encode("k_l_v", i3);
        this.loginVersion = i3;
        updateService();
    }

    @Override // com.tencent.temm.mummodule.api.ILoginService
    public void setSettingClickListener(View.OnClickListener onClickListener) {
        this.proxy.setSettingClickListener(onClickListener);
    }

    @Override // com.tencent.temm.mummodule.api.ILoginService
    public boolean isLoginValid() {
        return this.proxy.isLoginValid();
    }

    @Override // com.tencent.temm.mummodule.api.ILoginService
    public void updateToken(String str) {
        this.proxy.updateToken(str);
    }

    @Override // com.tencent.temm.mummodule.api.ILoginService
    public void updateTicket(String str) {
        this.proxy.updateTicket(str);
    }

    @Override // com.tencent.temm.mummodule.api.ILoginService
    public boolean needLogin() {
        return this.proxy.needLogin();
    }

    @Override // com.tencent.temm.mummodule.api.ILoginService
    public boolean isLoggingOut() {
        return this.proxy.isLoggingOut();
    }

    @Override // com.tencent.temm.mummodule.api.ILoginService
    public void startLoginActivity(Activity activity, int i3) {
        this.proxy.startLoginActivity(activity, i3);
    }

    @Override // com.tencent.temm.mummodule.api.ILoginService
    public void refreshLogin() {
        this.proxy.refreshLogin();
    }

    @Override // com.tencent.temm.mummodule.api.ILoginService
    public void setAutoLogin(boolean z16) {
        this.proxy.setAutoLogin(z16);
    }

    @Override // com.tencent.temm.mummodule.api.ILoginService
    public void setHelpClickListener(View.OnClickListener onClickListener) {
        this.proxy.setHelpClickListener(onClickListener);
    }

    @Override // com.tencent.temm.mummodule.api.ILoginService
    public void updateServerList(List<String> list, boolean z16) {
        this.proxy.updateServerList(list, z16);
    }
}
