/*
 * Static helpers that feed the login module with data from the rest of the app: SSO parameters
 * from an incoming Intent's URI, the stored IAM-config flag, the device credentials and tenant id,
 * and the internal server list. applyTenantAndMid is the main path. When the device is authorized,
 * it pushes guid, mid and tenant id, registers a LoginDelegateImpl as the result listener and
 * syncs the IAM flag. With mutual auth on, it also requests the server public key if none is
 * stored, and asks StrategyConfigRequester for the 6638 strategy unless one is already queued.
 */
package app.bootstrap;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.temm.mtd.api.scan.IMTDScanService;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import app.log.LogWrapper;
import app.netutil.CommonUtils;
import app.network.HttpProxy;
import app.network2.NetworkService;
import app.network2.ServerKeyCallback;
import app.network2.StrategyConfigRequester;
import app.store.SettingsStore;
import app.vpn.service.LogUtils;
import debug.DebugLogger2;
import errors.ErrorLogger;
import text.StringBuilders;

import java.util.List;

import org.json.JSONObject;

/**
 * @note LoginService登录模块适配
 */
public class LoginManagerProxy {
    /**
     * Returns null when the intent or its data URI is missing, or when building the Bundle throws.
     * Otherwise it returns a Bundle holding the sso_auth_code and state query values, and either
     * may be null if the URI lacks it.
     */
    public static Bundle getSsoLoginParams(Intent intent) {
        if (intent == null) {
            LogWrapper.info("Main_LoginManagerProxy", "getSSOLoginParams: intent is null");
            return null;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            LogWrapper.info("Main_LoginManagerProxy", "getSSOLoginParams: uri is null");
            return null;
        }

        Bundle bundle = null;
        try {
            Bundle params = new Bundle();
            String ssoCode = uri.getQueryParameter("sso_auth_code");
            String state = uri.getQueryParameter("state");
            // The SSO code is masked in the log, so only its presence shows; state is logged as
            // is.
            LogWrapper.info("Main_LoginManagerProxy", "getSSOLoginParams: ssoCode = " + (ssoCode != null ? "***" : null) + ", state = " + state);
            params.putString("sso_auth_code", ssoCode);
            params.putString("state", state);
            bundle = params;
        } catch (Exception e) {
            ErrorLogger.logError(e, StringBuilders.of("getSSOLoginParams: "), "Main_LoginManagerProxy");
        }

        return bundle;
    }


    /**
     * @note 把是否清除IAM登录配置的设置同步到登录模块
     */
    public static void syncIamLoginConfig() {
        ILoginService vpnLoginManager = ServiceManager.with(ContextHolder.a).getService(ILoginService.class);

        // Defaults to false when the key was never stored; the value read is passed straight to
        // setAutoLogin.
        boolean disableUdpProxy = SettingsStore.SettingsStoreHolder.instance.store.getBoolean("key_clear_iam_login_config", false);

        LogWrapper.info("Main_LoginManagerProxy", "设置是否清除IAM登录配置？" + disableUdpProxy);

        vpnLoginManager.setAutoLogin(disableUdpProxy);
    }

    /**
     * @note 设备已授权时，把mid、guid和租户id等属性设置到登录模块，并按需请求服务器公钥和6638策略
     */
    public static void applyTenantAndMid() {
        MainService manager = MainService.MainServiceHolder.instance;
        boolean deviceAuthorized = manager.isDeviceAuthorized(); //设备已授权(高于basic授权)
        DebugLogger2.logWithFlag("设置6003配置给登录模块，设备已授权(高于basic授权)吗？", deviceAuthorized, "Main_LoginManagerProxy");
        if (deviceAuthorized) {
            String mid = manager.getMidIfAuthorized();
            String guid = manager.guidManager.getGuid();
            // Stays empty unless the public-key request below builds a JSON body; if putting
            // device_id throws, the empty body is still sent.
            String body = "";
            String tenantId = StringBuilders.of("").append(TenantIdManager.TenantIdManagerHolder.instance.tenantId).toString();
            ILoginService vpnLoginManager = ServiceManager.with(ContextHolder.b).getService(ILoginService.class);
            vpnLoginManager.updateCredential(guid, mid);
            vpnLoginManager.updateToken(tenantId);
            // A new listener wrapping the main service is set on every call.
            vpnLoginManager.setLoginResultListener(new LoginDelegateImpl(manager));

            syncIamLoginConfig();

            StringBuilder logger = new StringBuilder();
            DebugLogger2.appendFields(logger, "设置mid等信息给登录组件，mid: ", mid, ", 租户ID: ", tenantId);
            DebugLogger2.appendGuid(logger, " guid：", guid, "Main_LoginManagerProxy");

            HttpProxy httpProxy = HttpProxy.Holder.instance;
            if (httpProxy.isMutualAuthOpen()) {

                //双向认证，请求公钥
                NetworkService networkService = NetworkService.InstanceHolder.instance;
                if (!httpProxy.isMutualAuthOpen()) {
                    LogWrapper.info("Main_NetworkService", "双向认证, requestServerPublicKey 版本未打开双向认证，所以屏蔽获取公钥");
                } else {
                    String serverPublicKey = SettingsStore.SettingsStoreHolder.instance.store.getString("key_server_public_key", "");
                    // A non-empty stored key skips the request; a missing key reads as the default
                    // empty string and triggers it.
                    if (!TextUtils.isEmpty(serverPublicKey)) {
                        StringBuilders.logConcat("双向认证, requestServerPublicKey 服务器证书已经存在，不用再次获取 publicKey = ", serverPublicKey, "Main_NetworkService");
                    } else {
                        String deviceId = manager.getMidIfAuthorized();
                        // The getPKI path is combined with the internal servers into the candidate
                        // URL list for the POST.
                        List urls = CommonUtils.buildUrls("/api/public/ca/getPKI", CommonUtils.getInternalServers());
                        try {
                            JSONObject json = new JSONObject();
                            json.put("device_id", deviceId);
                            body = json.toString();
                        } catch (Throwable e) {
                        }
                        // Request id 2003 is used both for the send and for building the headers;
                        // the response goes to ServerKeyCallback.
                        networkService.sendPostDefault(2003, urls, HttpProxy.Holder.instance.buildHeaders(2003, "main"), body, "双向认证, requestServerPublicKey",
                                new ServerKeyCallback(networkService));
                    }
                }

                StrategyConfigRequester strategyRequester = StrategyConfigRequester.ConfigHolder.instance;
                LogWrapper.info("LifeChannelConfig", "拉取6638策略");
                // Skips the request while message 1 is still pending on the requester's handler,
                // so repeated calls do not queue duplicate strategy fetches.
                if (!strategyRequester.handler.hasMessages(1)) {
                    strategyRequester.requestStrategy();
                }
            }
        }
    }

    /**
     * Passes the internal server list and the inner/outer network flag to the login module and to
     * the MTD scan (the servers of its private cloud check); here the flag also picks the logged
     * label.
     */
    public static void setInnerNetwork(boolean isInnerNetwork) {
        LogUtils.appendLog(StringBuilders.of("设置登录模块的业务URL. 客户端位于内网？"), (isInnerNetwork ? "内网" : "外网"), "Main_LoginManagerProxy");
        ILoginService vpnLoginService = ServiceManager.with(ContextHolder.a).getService(ILoginService.class);
        vpnLoginService.updateServerList(CommonUtils.getInternalServers(), isInnerNetwork);
        // The scan service gets the same server list and flag as the login module.
        ServiceManager.with(ContextHolder.a).getService(IMTDScanService.class).setPackageNames(CommonUtils.getInternalServers(), isInnerNetwork);
    }
}
