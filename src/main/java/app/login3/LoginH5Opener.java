/*
 * Decides, once a base URL arrives, whether to show the login H5 dialog. It first compares the
 * device mid with the one saved by the device registrar, and an empty or changed mid closes the
 * flow through the login dialog's cancel listener. If the controller already reports a login, the
 * flag is cleared, and with reportCancel set, type 100 with code 0 is sent instead of showing the
 * page. Otherwise it builds the /akpage/login URL and restores the cookies saved for that exact
 * URL. It then binds the JS actions and shows the dialog with close and menu listeners.
 */
package app.login3;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.temm.mummodule.login.v2.view.PickHiQUrlPage;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;
import com.tencent.uem.h5container.api.Builder;
import com.tencent.uem.h5container.api.IH5ContainerService;

import java.util.Objects;

import app.bootstrap.LoginDelegateImpl;
import app.log.LogWrapper;
import app.login.ValueCallback2;
import app.login5.LoginCache;
import app.store.SettingsStore;
import errors.ErrorLogger;
import app.util2.CodecUtils;
import app.vpn.service.LogUtils;
import device.register.DeviceRegister;
import vpn.helpers.VpnUtils;

/**
 * 登录的最终处理函数
 */
public class LoginH5Opener implements ValueCallback2 {
    public final H5LoginController controller;
    /**
     * Passed on to showDialog, and also decides whether the already-logged-in path sends its
     * type-100 report.
     */
    public final boolean reportCancel;

    public LoginH5Opener(H5LoginController controller, boolean z) {
        this.controller = controller;
        this.reportCancel = z;
    }

    @Override
    public void onValue(Object obj) {
        String str = (String) obj;
        app.login.LoginManager loginContext = app.login.LoginManager.Holder.instance;
        String deviceId = loginContext.deviceId;
        ILoginService.LoginResultListener loginDelegate = loginContext.loginListener;
        boolean isMidEmptyOrChanged;
        // Without a login listener the mid check is skipped and treated as unchanged.
        if (loginDelegate != null) {
            // The listener is cast to LoginDelegateImpl, so any other implementation would throw
            // ClassCastException here.
            DeviceRegister deviceRegister = ((LoginDelegateImpl) loginDelegate).module.deviceManager;
            if (TextUtils.isEmpty(deviceId)) {
                LogWrapper.info("Main_DeviceReg", "isMidEmptyOrChanged, mid is empty");
                isMidEmptyOrChanged = true;
            } else {
                String savedMid = deviceRegister.getDeviceRegister();
                // A saved mid that differs also clears the stored "key_device_register" entry
                // before the change is reported.
                if (!TextUtils.equals(deviceId, savedMid)) {
                    SettingsStore.SettingsStoreHolder.instance.store.encode("key_device_register", "");
                    isMidEmptyOrChanged = true;
                } else {
                    isMidEmptyOrChanged = false;
                }
                LogUtils.appendLog(new StringBuilder().append("isMidEmptyOrChanged, ret: ").append(isMidEmptyOrChanged)
                        .append(", mid: ").append(deviceId).append(", saved mid: "), savedMid, "Main_DeviceReg");
            }
        } else {
            isMidEmptyOrChanged = false;
        }
        if (isMidEmptyOrChanged) {
            LogWrapper.info("[miniIAM] MUM_H5LoginController", "mid为空 or 被串改 打不开登录h5，关闭登录页面");
            // Passing null as the view to the cancel listener ends the flow without opening the
            // page.
            loginContext.dialogCancelListener.onClick(null);
        } else if (controller.loggedIn) {
            controller.loggedIn = false;
            if (reportCancel) {
                LoginManager.LoginManagerHolder.instance.sendLoginData(100, 0, "[miniIAM] MUM_H5LoginController");
            }
            LogWrapper.error(
                    "[miniIAM] MUM_H5LoginController",
                    "cancel login h5 because it`s already login (may be bypass switch on / BypassMode)");
        } else {
            boolean equals = TextUtils.equals(ContextHolder.appContext.getResources().getConfiguration().locale.getLanguage(), "en");
            String str2 = equals ? "en-US" : "zh-CN";
            // The URL is kept on the controller because the cookie lookup and showDialog both read
            // it from there.
            controller.baseUrl = ErrorLogger.join("", str, String.format("/akpage/login?mid=%s&hl=%s&Tenant-Id=%s&common-header=%s", new Object[]{loginContext.deviceId, str2, loginContext.tenantId, PickHiQUrlPage.getCommonHeader()}));
            LogUtils.appendLog(VpnUtils.newBuilderWith("open login h5 page url: "), controller.baseUrl, "[miniIAM] MUM_H5LoginController");
            String url = controller.baseUrl;
            if (TextUtils.isEmpty(url)) {
                LogWrapper.info("MUM_CookieController", "setCookies, empty url.");
            } else {
                LoginCache loginCache = LoginCache.LoginCacheHolder.instance;
                // Cookies are stored per URL under "k_c_p_" plus a digest of the full URL, so any
                // change in mid, language or tenant looks up a different entry.
                String urlKey = CodecUtils.digest(url);
                String cookies = loginCache.mmkv.getString("k_c_p_" + urlKey, "");
                if (TextUtils.isEmpty(cookies)) {
                    LogWrapper.info("MUM_CookieController", "setCookies, empty cookies.");
                } else {
                    // cookies are stored as "name=value;name=value"
                    for (String cookie : cookies.split(";")) {
                        // A piece like "a=b" is set as is. A piece with no '=' or with two, like
                        // "a=b=c", gives a length other than 2 and is skipped.
                        String[] pair = cookie.split("=");
                        if (pair != null && pair.length == 2) {
                            String newCookie = pair[0] + "=" + pair[1];
                            // Only the cookie name is logged; the value is masked.
                            LogWrapper.info("MUM_CookieController", "setCookies, url = " + url + " newCookie: " + pair[0] + "=***");
                            CookieManager.getInstance().setCookie(url, newCookie);
                        }
                    }
                }
            }
            IH5ContainerService iH5ContainerService = ServiceManager.with(ContextHolder.appContext).getService(IH5ContainerService.class);
            iH5ContainerService.goBack("iOA_sendTempTicket");
            iH5ContainerService.registerCallback("iOA_sendTempTicket", controller.sendTempTicketHandler);
            iH5ContainerService.goBack("iOA_callThirdPartyLogin");
            iH5ContainerService.registerCallback("iOA_callThirdPartyLogin", controller.callThirdPartyLoginHandler);
            Builder builder = iH5ContainerService.createBuilder(ContextHolder.appContext);
            Objects.requireNonNull(builder);
            // Both the title and the bottom bar use style 8; the challenge page sets the same
            // bottom bar style.
            builder.titleStyle = 8;
            builder.bottomBarStyle = 8;
            builder.showMenu = controller.menuEnabled;
            iH5ContainerService.withBuilder(builder).showDialog(controller.baseUrl, new LoginCloseListener(this), null, new MenuClickListener(this), reportCancel);
        }
    }
}
