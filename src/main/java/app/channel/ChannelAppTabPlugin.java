/*
 * Answers Flutter's pull requests on the app-tab channel, using the same method names the handler
 * uses for its pushes. The list requests reuse AppTabHandler's loading logic and refresh its
 * cached lists. show_app decides whether the app center is shown, from the company config server
 * version and the NGN switch.
 */
package app.channel;

import androidx.annotation.NonNull;

import app.companyconfig.CompanyConfig;
import feature.FeatureToggle;
import app.log.LogWrapper;
import app.ngn.NgnService;
import app.plugin.ChannelHandler;
import app.plugin.PluginHandler;
import app.result.ResultMap;
import app.ioa.strategy.StrategyConfigManager;

import featureflags.FeatureSwitches;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;

public class ChannelAppTabPlugin extends PluginHandler {
    public ChannelAppTabPlugin() {
        // Passes a fresh AppTabHandler and the channel name to the base class; handleMethodCall
        // casts its handler argument back to AppTabHandler.
        super(new AppTabHandler(), "com.tencent.ioa/channel_app_tab");
    }

    @Override // app.plugin.PluginHandler
    public void handleMethodCall(@NonNull ChannelHandler channelHandler, @NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        AppTabHandler appTabHandler = (AppTabHandler) channelHandler;
        if ("deliver_common_tool_apps".equals(methodCall.method)) {
            // Going through loadCommonApps caps the list at eight and stores it as the baseline
            // for later change pushes.
            ArrayList<HashMap<String, Object>> loadCommonApps = appTabHandler.loadCommonApps();
            ResultMap.ResultMapBuilder builder = ResultMap.builder();
            builder.put("apps", loadCommonApps);
            HashMap map = builder.map;
            result.success(map);
            LogWrapper.info("Main_AppModule", "respond common tool apps to flutter: " + map);
        } else if ("deliver_app_center_apps".equals(methodCall.method)) {
            ArrayList<HashMap<String, Object>> appCenterApps = FeatureToggle.isAppCenterEnabled() ? StrategyConfigManager.StrategyConfigHolder.instance.getHomePageApps() : null;
            // Stored so the next notifyAppsChanged compares against what Flutter just received;
            // unlike the common list, there is no cap of eight here.
            appTabHandler.appCenterApps = appCenterApps;
            ResultMap.ResultMapBuilder builder2 = ResultMap.builder();
            builder2.put("apps", appCenterApps);
            HashMap map2 = builder2.map;
            result.success(map2);
            LogWrapper.info("Main_AppModule", "respond appCenter apps to flutter: " + map2);
        } else if ("deliver_device_is_ban".equals(methodCall.method)) {
            // Reads the running flag's current value directly instead of waiting for the observer
            // to fire.
            boolean booleanValue = ((Boolean) NgnService.NgnServiceHolder.instance.runningFlag.value).booleanValue();
            ResultMap.ResultMapBuilder builder3 = ResultMap.builder();
            builder3.put("isBan", booleanValue);
            HashMap map3 = builder3.map;
            result.success(map3);
            LogWrapper.info("Main_AppModule", "respond device is ban to flutter: " + map3);
        } else if ("show_app".equals(methodCall.method)) {
            boolean z;
            // containApp is false only when company config is enabled, the settings carry
            // ServerEndVersion, and isServerVersionNewer(8, 1) returns false; every other case
            // follows isNgnEnabled. For example, config enabled with no ServerEndVersion key falls
            // through to the switch.
            if (FeatureToggle.isCompanyConfigEnabled()) {
                CompanyConfig companyConfig = CompanyConfig.InstanceHolder.instance;
                if (companyConfig.settings.containsKey("ServerEndVersion")) {
                    if (companyConfig.isServerVersionNewer(8, 1)) {
                        z = FeatureSwitches.getInstance().isNgnEnabled();
                    } else {
                        LogWrapper.info("Main_AppModuleHandler", "私有化版本小于8.1，直接不显示应用中心");
                        z = false;
                    }
                } else {
                    z = FeatureSwitches.getInstance().isNgnEnabled();
                }
            } else {
                z = FeatureSwitches.getInstance().isNgnEnabled();
            }
            ResultMap.ResultMapBuilder builder4 = ResultMap.builder();
            builder4.map.put("msg", "获取卡片信息成功");
            builder4.put("containApp", z);
            result.success(builder4.map);
        }
    }
}
