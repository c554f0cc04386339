/*
 * Keeps the Flutter app tab in sync with native state: four observers, registered in onAttach and
 * removed in onDetach, react to strategy, policy, network and NgnService running-flag changes.
 * Three of them funnel into notifyAppsChanged, which reloads the common-tool and app-center lists,
 * compares each with the copy last remembered in commonApps or appCenterApps, and pushes only a
 * changed list over the plugin's method channel. The fourth forwards the ban flag directly. The
 * same cached fields are refreshed when Flutter pulls the lists through ChannelAppTabPlugin, so a
 * later push is judged against what Flutter last received.
 */
package app.channel;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.companyconfig.CompanyConfig;
import feature.FeatureToggle;
import app.log.LogWrapper;
import app.ngn.NgnService;
import app.ngn.PolicyFetcher;
import app.plugin.ChannelHandler;
import app.ioa.strategy.StrategyConfigManager;

import flutter.channel.ChannelSender;

import vpn.helpers.VpnUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AppTabHandler extends ChannelHandler<ChannelAppTabPlugin> {
    /**
     * Last list sent or returned to Flutter as common tools; it is null until the first load, so
     * the first comparison always counts as a change.
     */
    public ArrayList<HashMap<String, Object>> commonApps;
    /**
     * Last app-center list handed to Flutter; notifyAppsChanged compares against it and then
     * replaces it.
     */
    public ArrayList<HashMap<String, Object>> appCenterApps;
    /**
     * Strategy changes are ignored while the app center is off; both lists would then load as null
     * anyway.
     */
    public final Observer<Boolean> strategyObserver = new Observer() {
        @Override // androidx.lifecycle.Observer
        public final void onChanged(Object obj) {
            if (FeatureToggle.isAppCenterEnabled()) {
                AppTabHandler.notifyAppsChanged(AppTabHandler.this, "IOAStrategyConfig");
            }
        }
    };
    public final Observer<Boolean> policyObserver = new Observer() {
        @Override // androidx.lifecycle.Observer
        public final void onChanged(Object obj) {
            AppTabHandler.notifyAppsChanged(AppTabHandler.this, "PolicyFetcher");
        }
    };
    public final Observer<Integer> networkObserver = new Observer() {
        @Override // androidx.lifecycle.Observer
        public final void onChanged(Object obj) {
            AppTabHandler.notifyAppsChanged(AppTabHandler.this, "内外网切换");
        }
    };
    public final Observer<Boolean> deviceBanObserver = new Observer() {
        @Override // androidx.lifecycle.Observer
        public final void onChanged(Object obj) {
            // Sends the raw flag under isBan with nothing compared or cached, so every
            // notification is forwarded.
            ChannelAppTabPlugin channelAppTabPlugin = (ChannelAppTabPlugin) AppTabHandler.this.plugin;
            boolean booleanValue = (Boolean) obj;
            LogWrapper.info("Main_AppModule", "send device is ban to flutter: " + booleanValue);
            HashMap hashMap = new HashMap();
            hashMap.put("isBan", booleanValue);
            ChannelSender channelSender = channelAppTabPlugin.methodChannel;
            // When the plugin has no method channel yet, the update is dropped, not queued.
            if (channelSender != null) {
                channelSender.invokeOnMain("deliver_device_is_ban", hashMap);
            }
        }
    };

    /**
     * str only labels the log output. Example: previous commonApps [a, b] and a reload of [a, b]
     * give no push, while a reload of [a, c] pushes deliver_common_tool_apps with the new list.
     */
    public static void notifyAppsChanged(AppTabHandler appTabHandler, String str) {
        ChannelAppTabPlugin channelAppTabPlugin = (ChannelAppTabPlugin) appTabHandler.plugin;
        ArrayList<HashMap<String, Object>> arrayList = appTabHandler.commonApps;
        // loadCommonApps overwrites commonApps, so the old value must be read first, as on the
        // line above.
        ArrayList<HashMap<String, Object>> loadCommonApps = appTabHandler.loadCommonApps();
        if (arrayList == null || !arrayList.equals(loadCommonApps)) {
            LogWrapper.info("Main_AppModuleHandler", str + " 策略更新，对比上次策略的常用应用，发现有更新，刷新页面显示");
            LogWrapper.info("Main_AppModule", "send common tool apps to flutter: " + loadCommonApps);
            HashMap hashMap = new HashMap();
            hashMap.put("apps", loadCommonApps);
            ChannelSender channelSender = channelAppTabPlugin.methodChannel;
            if (channelSender != null) {
                channelSender.invokeOnMain("deliver_common_tool_apps", hashMap);
            }
        } else {
            VpnUtils.logMessage(str, " 策略更新，对比上次策略的常用应用，发现没有更新，不刷新页面显示", "Main_AppModuleHandler");
        }
        // Same pattern for the app-center list: remember the old value, replace it, then compare.
        // The new value is stored even when the push is skipped, and it is not capped at eight.
        ArrayList<HashMap<String, Object>> arrayList2 = appTabHandler.appCenterApps;
        ArrayList<HashMap<String, Object>> homePageApps = FeatureToggle.isAppCenterEnabled() ? StrategyConfigManager.StrategyConfigHolder.instance.getHomePageApps() : null;
        appTabHandler.appCenterApps = homePageApps;
        // A change from a list to null, as when the app center is turned off, still counts as a
        // change and pushes null to Flutter.
        if (arrayList2 == null || !arrayList2.equals(homePageApps)) {
            LogWrapper.info("Main_AppModuleHandler", str + " 策略更新，对比上次策略的应用中心应用，发现有更新，刷新页面显示");
            LogWrapper.info("Main_AppModule", "send appCenter apps to flutter: " + homePageApps);
            HashMap hashMap2 = new HashMap();
            hashMap2.put("apps", homePageApps);
            ChannelSender channelSender2 = channelAppTabPlugin.methodChannel;
            if (channelSender2 != null) {
                channelSender2.invokeOnMain("deliver_app_center_apps", hashMap2);
                return;
            }
            return;
        }
        VpnUtils.logMessage(str, " 策略更新，对比上次策略的应用中心应用，发现没有更新，不刷新页面显示", "Main_AppModuleHandler");
    }

    @Override // app.plugin.ChannelHandler
    public void onAttach(@Nullable Bundle bundle) {
        // Each observer is kept in a final field because removeObserver in onDetach must receive
        // the very same object to unregister it.
        StrategyConfigManager.StrategyConfigHolder.instance.officeToolsChanged.observeForever(this.strategyObserver);
        PolicyFetcher.Holder.instance.updateEvent.observeForever(this.policyObserver);
        NgnService.NgnServiceHolder.instance.runningFlag.observeForever(this.deviceBanObserver);
        CompanyConfig.InstanceHolder.instance.connectionState.observeForever(this.networkObserver);
    }

    @Override // app.plugin.ChannelHandler
    public void onDetach() {
        // Must mirror onAttach one for one; an observer left registered would keep calling into
        // this handler after detach.
        StrategyConfigManager.StrategyConfigHolder.instance.officeToolsChanged.removeObserver(this.strategyObserver);
        PolicyFetcher.Holder.instance.updateEvent.removeObserver(this.policyObserver);
        NgnService.NgnServiceHolder.instance.runningFlag.removeObserver(this.deviceBanObserver);
        CompanyConfig.InstanceHolder.instance.connectionState.removeObserver(this.networkObserver);
    }

    /**
     * Also answers Flutter's own pull in ChannelAppTabPlugin, so both paths update the same
     * commonApps baseline.
     */
    public ArrayList<HashMap<String, Object>> loadCommonApps() {
        ArrayList<HashMap<String, Object>> homePageApps = FeatureToggle.isAppCenterEnabled() ? StrategyConfigManager.StrategyConfigHolder.instance.getHomePageApps() : null;
        // At most the first 8 apps are offered as common tools
        if (homePageApps != null && homePageApps.size() > 8) {
            // Copies the first eight entries into a new list so the cache does not keep a live
            // subList view of the strategy list; 12 entries become indices 0 to 7.
            homePageApps = new ArrayList<>(homePageApps.subList(0, 8));
        }
        this.commonApps = homePageApps;
        return homePageApps;
    }
}
