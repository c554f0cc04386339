/*
 * Dispatches Flutter calls on the page-server channel to a ServerStrategyModuleHandler. For
 * click_next_btn it parses the entered host and port and clears either the stored login data or
 * the company data, depending on whether the server matches the saved one. It then registers the
 * strategy handler as an event-bus observer and asks MainService for config, leaving the Flutter
 * reply to a ResultCallback kept on that handler. For scan_qrcode it opens the login activity and
 * keeps a QrScanCallback on the handler. Any other method name gets notImplemented.
 */
package channel.server;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ioa.main.flutter.server.ServerStrategyModuleHandler;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Objects;

import app.plugin.ChannelHandler;
import app.plugin.PluginHandler;

import com.tencent.temm.mummodule.api.UserInfoBean;
import app.activity.ActivityStack;
import app.log.LogWrapper;
import app.main.AppHelper;
import app.store.SettingsStore;
import app.bootstrap.MainService;

public class ServerPageChannelHandler extends PluginHandler {

    public ServerPageChannelHandler() {
        super(new ServerStrategyModuleHandler(), "com.tencent.ioa/channel_page_server");
    }

    @Override
    public void handleMethodCall(@NonNull ChannelHandler channelHandler, @NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        // The cast requires the channel handler to be a ServerStrategyModuleHandler, as created in
        // the constructor; any other type throws ClassCastException.
        ServerStrategyModuleHandler strategyModuleHandler = (ServerStrategyModuleHandler) channelHandler;
        String str = methodCall.method;

        if ("click_next_btn".equals(str)) {
            HashMap hashMap = (HashMap) methodCall.arguments();
            // With null arguments the branch ends without replying to result.
            if (hashMap != null) {
                String ip = (String) hashMap.get("host");
                String port = (String) hashMap.get("port");

                int portInt = 0;

                try {
                    // A missing or non-numeric port, e.g. null or "80a", throws
                    // NumberFormatException and is answered at once with {result: 2}.
                    portInt = Integer.parseInt(port);
                } catch (Exception e) {
                    HashMap map = new HashMap();
                    map.put("result", 2);
                    result.success(map);
                    return;
                }

                LogWrapper.info("Main_ServerPageChannel", "host&Port 接收到 flutter 服务页下一步请求，ip地址：" + ip + ", inputPort：" + portInt);

                ResultCallback resultCallback = new ResultCallback(result);
                Objects.requireNonNull(strategyModuleHandler);
                LogWrapper.info("Main_ServerStrategyModuleHandler", "clickNextStep  mInputIP = " + ip + ", mInputPort = " + portInt);
                // No reply is sent on this path; the answer to Flutter comes later through
                // ResultCallback.invoke.
                strategyModuleHandler.callback = resultCallback;
                SettingsStore serverSettings = SettingsStore.SettingsStoreHolder.instance;
                String savedHost = serverSettings.getCompanyIp();
                int savedPort = serverSettings.getCompanyPort();
                // 与已保存的服务器相同时只清除登录信息，否则整体重置
                boolean sameServer = TextUtils.equals(ip, savedHost) && portInt == savedPort;
                // Example: the saved host with the saved port takes the login-only branch, while
                // the saved host with a different port takes the full company reset.
                if (sameServer) {
                    AppHelper.clearLoginData();
                    UserInfoBean accountCache = ServiceManager.with(ContextHolder.a).getService(ILoginService.class).getUserInfo();
                    accountCache.userName = "";
                    accountCache.ticket = "";
                    app.login.LoginManager.Holder.instance.tenantId = "";
                } else {
                    AppHelper.clearCompanyData();
                }
                MainService mainService = MainService.MainServiceHolder.instance;
                // The observer is added before the request is made, so events raised by that
                // request can reach the handler.
                mainService.eventBus.addObserver(strategyModuleHandler);
                mainService.requestConfig("输入企业服务器IP请求", ip, portInt, "", sameServer);
            }
        } else if ("scan_qrcode".equals(str)) {
            QrScanCallback qrScanCallback = new QrScanCallback(this, result);
            Objects.requireNonNull(strategyModuleHandler);
            Activity currentActivity = ActivityStack.InstanceHolder.instance.getCurrentActivity();
            ServiceManager.with(ContextHolder.a).getService(ILoginService.class).startLoginActivity(currentActivity, 102);
            // Stored on the handler after the login activity is started with request code 102;
            // this method does not answer result itself.
            strategyModuleHandler.hostPortCallback = qrScanCallback;
        } else {
            result.notImplemented();
        }
    }
}
