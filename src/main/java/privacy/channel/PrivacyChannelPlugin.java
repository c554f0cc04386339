/*
 * Connects the plugin's Flutter method channel to the privacy screens. handleMethodCall dispatches
 * on the method name: it exits the app, records privacy-policy consent, reports granted
 * permissions, account and device details and the OS version, and stores or reads a user-guide
 * flag, answering with ResultMap maps. As a PermissionView, the plugin also sends show and hide
 * events for permission request views back over the same channel, turning Android permission names
 * into numeric types through getPermissionType. Unknown method names get notImplemented.
 */
package privacy.channel;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.tencent.ngn.NGNCore;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.temm.mummodule.api.UserInfoBean;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.activity.ActivityStack;
import app.registry.ActivityHolder;
import app.result.ResultMap;
import app.netutil.CommonUtils;
import app.bootstrap.GuidManager;
import app.log.LogWrapper;
import permission.PermissionView;
import app.plugin.ChannelHandler;
import app.plugin.PluginHandler;
import policy.ErrorReporter;
import pandora.SharedPrefs;
import app.permission.PermissionRequestViewModel;
import app.store.SettingsStore;
import app.util2.AppUtil;
import app.util2.DeviceInfo2;

public class PrivacyChannelPlugin extends PluginHandler<PrivacyChannelHandler> implements PermissionView {
    /**
     * Lazily filled table from permission name to type code. deliver_permission_info reports the
     * same codes 1 to 4, plus 7 for overlays, which this table lacks.
     */
    public static ArrayMap<String, Integer> permissionCodes;

    public PrivacyChannelPlugin() {
        super(new PrivacyChannelHandler(), "com.tencent.ioa/channel_privacy");
    }

    /**
     * Example: "android.permission.CAMERA" maps to 2, while an unlisted name such as
     * "android.permission.RECORD_AUDIO" gives -1, which the view callbacks skip.
     */
    public static int getPermissionType(String permission) {
        if(CommonUtils.isEmpty(PrivacyChannelPlugin.permissionCodes)) {
            PrivacyChannelPlugin.permissionCodes = new ArrayMap<>();
            PrivacyChannelPlugin.permissionCodes.put("android.permission.WRITE_EXTERNAL_STORAGE", Integer.valueOf(1));
            PrivacyChannelPlugin.permissionCodes.put("android.permission.CAMERA", Integer.valueOf(2));
            PrivacyChannelPlugin.permissionCodes.put("android.permission.ACCESS_FINE_LOCATION", Integer.valueOf(3));
            PrivacyChannelPlugin.permissionCodes.put("android.permission.BIND_VPN_SERVICE", Integer.valueOf(4));
            PrivacyChannelPlugin.permissionCodes.put("com.tencent.ACCESS_WIFI_LOCATION", Integer.valueOf(9));
        }

        Integer type = PrivacyChannelPlugin.permissionCodes.get(permission);
        return type == null ? -1 : type.intValue();
    }

    @Override  // permission.PermissionView
    public void onShowView(String permission) {
        int type = PrivacyChannelPlugin.getPermissionType(permission);
        LogWrapper.info("Main_PrivacyModule", "[privacy_protection] onShowView: " + permission + " permissionType: " + type);
        // Permissions without a type are logged but not forwarded to Flutter.
        if(type == -1) {
            return;
        }

        ResultMap.Builder builder = ResultMap.builder();
        builder.put("permission_type", type);
        HashMap<String, Object> params = builder.map;
        // When methodChannel is null, the event is dropped without notice.
        if(this.methodChannel != null) {
            this.methodChannel.invokeOnMain("show_permission_request_view", params);
        }
    }

    @Override  // permission.PermissionView
    public void onHideView(String permission) {
        int type = PrivacyChannelPlugin.getPermissionType(permission);
        LogWrapper.info("Main_PrivacyModule", "[privacy_protection] onHideView: " + permission + " permissionType: " + type);
        if(type == -1) {
            return;
        }

        ResultMap.Builder builder = ResultMap.builder();
        builder.put("permission_type", type);
        HashMap<String, Object> params = builder.map;
        if(this.methodChannel != null) {
            this.methodChannel.invokeOnMain("hide_permission_request_view", params);
        }
    }

    @Override  // app.plugin.PluginHandler
    public void handleMethodCall(@NonNull PrivacyChannelHandler channelHandler, @NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        PrivacyChannelHandler handler = channelHandler;
        // Exit sequence: remove all app tasks, show the home screen, kill the process found by the
        // fixed name and this package's ":x" process, kill every other process under this uid,
        // then end the VM. Any failure along the way is only printed.
        if("exit_iOA".equals(call.method)) {
            Context context = ActivityStack.Holder.INSTANCE.getContext();
            try {
                ActivityManager activityManager = (ActivityManager)context.getApplicationContext().getSystemService("activity");
                for(ActivityManager.AppTask task : activityManager.getAppTasks()) {
                    task.finishAndRemoveTask();
                }

                Intent home = new Intent("android.intent.action.MAIN");
                home.addCategory("android.intent.category.HOME");
                // 0x10000000 is FLAG_ACTIVITY_NEW_TASK, which Android needs when an activity is
                // started from a non-activity context.
                home.setFlags(0x10000000);
                context.startActivity(home);
                Process.killProcess(AppUtil.getPidByProcessName(context, "com.tencent.weworklocal"));
                Process.killProcess(AppUtil.getPidByProcessName(context, context.getPackageName() + ":x"));
                // kill every other process of this app
                try {
                    int myUid = Process.myUid();
                    String mainProcessName = context.getApplicationInfo().processName;
                    for(ActivityManager.RunningAppProcessInfo info : ((ActivityManager)context.getSystemService("activity")).getRunningAppProcesses()) {
                        // Only processes that share this app's uid are targeted, and the main
                        // process is spared so that System.exit below ends it.
                        if(info.uid == myUid) {
                            String processName = info.processName;
                            if(processName != null && !processName.equalsIgnoreCase(mainProcessName)) {
                                Process.killProcess(info.pid);
                            }
                        }
                    }
                }
                catch(Throwable e) {
                    e.printStackTrace();
                }

                System.exit(0);
                ((ActivityManager)context.getSystemService("activity")).killBackgroundProcesses(context.getPackageName());
            }
            catch(Throwable e) {
                e.printStackTrace();
            }

            return;
        }

        if("agree_privacy".equals(call.method)) {
            LogWrapper.info("Main_PermHandler", "[privacy_protection] pure request0 on callback");
            // Consent is stored as "1" under privacypolicy_state and reported before storage
            // permission tips are shown. This branch does not reply through result.
            SharedPrefs.putString(ContextHolder.b, "privacypolicy_state", "1");
            ErrorReporter.report("PrivacyPolicyHelper", "setPrivacyPolicyStatus, state=1");
            PermissionRequestViewModel.showPermissionTips("android.permission.WRITE_EXTERNAL_STORAGE", new PermissionCallback(handler));
            return;
        }

        if("deliver_permission_info".equals(call.method)) {
            List<Integer> types = new ArrayList<>();
            // 0 is PERMISSION_GRANTED, so the list holds only granted types, e.g. [1, 3] when
            // storage and location are granted.
            if(ContextCompat.checkSelfPermission(ContextHolder.b, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                types.add(Integer.valueOf(1));
            }

            if(ContextCompat.checkSelfPermission(ContextHolder.b, "android.permission.CAMERA") == 0) {
                types.add(Integer.valueOf(2));
            }

            if(ContextCompat.checkSelfPermission(ContextHolder.b, "android.permission.ACCESS_FINE_LOCATION") == 0) {
                types.add(Integer.valueOf(3));
            }

            // Type 4 comes from NGNCore.isVpnPermissionGranted, not from checkSelfPermission.
            if(NGNCore.isVpnPermissionGranted(ContextHolder.b)) {
                types.add(Integer.valueOf(4));
            }

            ActivityHolder holder = ((PluginHandler)handler.plugin).pluginBinding;
            WeakReference<Activity> activityRef = holder.activityRef;
            // Type 7 is the overlay permission. It is checked against the plugin's activity while
            // the weak reference is still set and live, and against null otherwise.
            if(Settings.canDrawOverlays(activityRef != null && activityRef.get() != null ? holder.activityRef.get() : null)) {
                types.add(Integer.valueOf(7));
            }

            ResultMap.Builder builder = ResultMap.builder();
            builder.put("types", types);
            result.success(builder.map);
            return;
        }

        if("deliver_personal_info".equals(call.method)) {
            HashMap<String, Object> personalInfo = new HashMap<>();
            UserInfoBean userInfo = ServiceManager.with(ContextHolder.b).getService(ILoginService.class).getUserInfo();
            personalInfo.put("account", userInfo.userId);
            String phone = userInfo.phone;
            // Empty phone, BSSID or SSID values become "-", so with no Wi-Fi data WiFiAddress
            // reads "- / -".
            personalInfo.put("phone", TextUtils.isEmpty(phone) ? "-" : phone);
            personalInfo.put("phoneModel", DeviceInfo2.getModel());
            personalInfo.put("system", DeviceInfo2.getManufacturer());
            personalInfo.put("systemVersion", DeviceInfo2.getRomVersion());
            personalInfo.put("AndroidID", DeviceInfo2.getAndroidId(ContextHolder.b));
            personalInfo.put("GUID", GuidManager.GuidManagerHolder.instance.getGuid());
            personalInfo.put("MacAddress", DeviceInfo2.getMacAddress(ContextHolder.b));
            String bssid = CommonUtils.getWifiBssid();
            String ssid = CommonUtils.getWifiSsid();
            personalInfo.put("WiFiAddress", (TextUtils.isEmpty(bssid) ? "-" : bssid) + " / " + (TextUtils.isEmpty(ssid) ? "-" : ssid));
            ResultMap.Builder builder = ResultMap.builder();
            builder.putAll(personalInfo);
            result.success(builder.map);
            return;
        }

        if("get_system_version".equals(call.method)) {
            HashMap<String, Object> versionInfo = new HashMap<>();
            boolean isHarmony = false;
            try {
                // isHarmony comes from a vendor class looked up by reflection. Where that class is
                // missing, the lookup throws and the flag stays false.
                Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
                isHarmony = "Harmony".equalsIgnoreCase(buildEx.getMethod("getOsBrand").invoke(buildEx).toString());
            }
            catch(Throwable ignored) {
            }

            if(isHarmony) {
                versionInfo.put("isHarmony", Boolean.valueOf(true));
                // For that OS, version is read from this system property instead of
                // Build.VERSION.RELEASE.
                versionInfo.put("version", DeviceInfo2.getSystemProperty("hw_sc.build.platform.version"));
                String majorVersion = DeviceInfo2.getSystemProperty("hw_sc.build.platform.version").split("\\.")[0];
            }
            else {
                versionInfo.put("isHarmony", Boolean.valueOf(false));
                versionInfo.put("version", Build.VERSION.RELEASE);
            }

            ResultMap.Builder builder = ResultMap.builder();
            builder.putAll(versionInfo);
            result.success(builder.map);
            return;
        }

        if("click_got_it".equals(call.method)) {
            // Records that the guide was acknowledged; has_got_user_guide reads the same key,
            // defaulting to false. No reply is sent here.
            SettingsStore.SettingsStoreHolder.instance.store.putBoolean("key_has_user_guide", true);
            return;
        }

        if("has_got_user_guide".equals(call.method)) {
            boolean hasGotIt = SettingsStore.SettingsStoreHolder.instance.store.getBoolean("key_has_user_guide", false);
            ResultMap.Builder builder = ResultMap.builder();
            builder.put("hasGotIt", hasGotIt);
            result.success(builder.map);
            return;
        }

        result.notImplemented();
    }
}
