/*
 * Routes the app between the server or company-info page, the login flow and the home page, each
 * opened as a Flutter activity, and wires the login service's UI listeners. Construction restores
 * the cached 6003 config into CompanyConfig and, when FeatureToggle is enabled, attaches a
 * VelviVikObserver to ConfigFetcher's callback. jumpToMain is the entry point. When company info
 * is needed it resets the session, posts a GuidRefresher and opens the server page. Otherwise it
 * initializes startup, then either binds the login listeners or opens the home page. The
 * login-state listener opens the home page on success and runs a delayed teardown on logout.
 */
package app.bootstrap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tencent.ioa.main.diagnosis.controller.DiagnosisController;
import com.tencent.ioa.main.flutter.base.BaseFlutterActivity;
import com.tencent.ioa.main.ui.fragment.DiagnosisFragment;
import com.tencent.ioa.main.ui.fragment.SetLineFragment;
import com.tencent.temm.basemodule.ui.base.CommonFragmentActivity;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import io.flutter.embedding.android.FlutterActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.activity.ActivityStack;
import app.common.DialogUtils;
import app.common.LanguageUtils;
import app.companyconfig.CompanyConfig;
import app.flutter.RouteChannel;
import app.velvivik.VelviVikConfigFetcher;
import app.velvivik.VelviVikObserver;
import app.log.LogWrapper;
import app.main.AppHelper;
import app.netutil.CommonUtils;
import mtd.handler.MtdChannelHandler;
import app.startup.FlutterEngineHolder;
import app.store.SettingsStore;
import app.util2.FileUtils;
import app.vpn.service.Http2Codes;
import app.vpn.service.LogUtils;
import channel.server.ServerPageChannelHandler;
import errors.ErrorLogger;
import featureflags.FeatureSwitches;
import feature.FeatureToggle;
import app.ioa.strategy.ConfigFetcher;
import app.plugin.PluginHandler;
import pin.PinChannelPlugin;
import privacy.channel.PrivacyChannelPlugin;
import com.tencent.ioa.R;
import timer.TimerTask;

public class MainUiService {

    public interface MainUiServiceHolder {
        MainUiService instance = new MainUiService();
    }

    /**
     * 监听登录服务的线路切换动作
     */
    public static View.OnClickListener onSwitchLineClick = new View.OnClickListener() {
        public void onClick(View v) {
            LogWrapper.info("Main_MainUiService", "监听到登录服务的线路切换消息");
            String name = SetLineFragment.class.getName();
            LanguageUtils.startContainerActivity(ContextHolder.application, CommonFragmentActivity.class, name, null, null);
        }
    };
    /**
     * 监听登录服务的登录回调
     */
    public ILoginService.LoginStateListener loginServiceListener = new ILoginService.LoginStateListener() {
        public void onLoginStateChanged(Bundle result) {
            if (result == null) {
                return;
            }
            int retType = result.getInt("key_ret_type", 0);
            int retCode = result.getInt("key_ret_code", 0);
            String retMsg = result.getString("key_ret_msg");
            StringBuilder message = Http2Codes.newBuilderWithInts("监听到登录服务的回调结果, 消息类型: ", retType, ", 返回码：", retCode, ", 返回信息：");
            LogUtils.appendLog(message, retMsg, "Main_MainUiService");
            // Only type 100 with code 0 counts as a login success; type 100 with any other code is
            // only logged.
            if (retType == 100 && retCode == 0) {
                CommonUtils.showToast(ContextHolder.application, ContextHolder.appContext.getString(R.string.login_success), Toast.LENGTH_LONG);
                MainUiService.this.openHomePage();
            } else if (retType == 101) {
                Dialog logDg = DialogUtils.showLoading(ActivityStack.InstanceHolder.INSTANCE.getTopActivity(), ContextHolder.appContext.getString(R.string.log_dialog_content));
                // showLoading can yield null, so the non-cancelable flag is set only on a real
                // dialog; the delayed task dismisses the same reference.
                if (logDg != null) {
                    logDg.setCancelable(false);
                }
                // The teardown runs 1500 ms later on the main thread, so the loading dialog stays
                // visible at least that long.
                Handler handler = new Handler(Looper.getMainLooper());
                Runnable subTask = new Runnable() {
                    public void run() {
                        LogWrapper.info("Main_MainUiService", "MainUiService 监听到退出登录");
                        //登出前顺便停止网络诊断
                        DiagnosisController controller = DiagnosisController.InstanceHolder.INSTANCE;
                        if (controller.isRunning.get()) {
                            controller.isCancelled.set(!controller.isCancelled.get());
                        } else {
                            controller.isCancelled.set(false);
                        }
                        LogWrapper.info("Main_FlutterManager", "通知flutter logout");
                        // Flutter is told about the logout before any activity is finished.
                        FlutterEngineHolder.channel.invokeMethod("logout", (Object) null);
                        DialogUtils.dismiss(logDg);
                        try {
                            ActivityStack holder = ActivityStack.InstanceHolder.INSTANCE;
                            Activity activity = holder.getTopActivity();
                            // The top activity is finished unless its local class name contains
                            // "FlutterActivity", which keeps a Flutter host alive.
                            if (activity != null && !activity.isFinishing()) {
                                String name = activity.getLocalClassName();
                                if (name != null && !name.contains("FlutterActivity")) {
                                    activity.finish();
                                }
                            }
                            // A second pass uses the weakly held top and finishes it only while it
                            // is still live, meaning neither finishing nor destroyed.
                            WeakReference<Activity> topRef = holder.weakTop;
                            Activity top = null;
                            if (topRef != null) {

                                Activity topCurr;
                                if ((topCurr = topRef.get()) != null && !topCurr.isFinishing() && !topCurr.isDestroyed()) {

                                    top = holder.weakTop.get();
                                }
                            }
                            if (top != null && !top.isFinishing()) {
                                top.finish();
                            }
                        } catch (Exception e) {
                        }
                        // Any exception in the teardown above is caught, so this rebinding still
                        // runs; "jp_after_logout" reaches notifyLoginState through bindListeners.
                        Bundle newBundle = new Bundle();
                        newBundle.putBoolean("jp_after_logout", true);
                        bindListeners(newBundle);
                    }
                };
                handler.postDelayed(subTask, 1500L);
            }
        }
    };
    /**
     * 监听登录服务退出登录页面的动作
     */
    public View.OnClickListener onLogoutClick = new View.OnClickListener() {
        public void onClick(View v) {
            LogWrapper.info("Main_MainUiService", "监听到登录服务退出登录页面");

            // The session is reset before the server page opens on the current top activity.
            MainService.MainServiceHolder.instance.reset();
            Activity top = ActivityStack.InstanceHolder.INSTANCE.getTopActivity();
            openFlutterMain(top);
        }
    };
    /**
     * 监听到登录服务的点击事件
     */
    public View.OnClickListener onFlutterClick = new View.OnClickListener() {
        public void onClick(View v) {
            RouteChannel routeChannel = RouteChannel.RouteChannelHolder.instance;
            Activity top = ActivityStack.InstanceHolder.INSTANCE.getTopActivity();
            Objects.requireNonNull(routeChannel);
            // Opens route 6 with no extra plugin classes on the current top activity.
            BaseFlutterActivity.start(top, new ArrayList<>(), 6);
        }
    };
    /**
     * 监听到登录服务的点击事件
     */
    public View.OnClickListener onDiagnosisClick = new View.OnClickListener() {
        public void onClick(View v) {
            SettingsStore store = SettingsStore.SettingsStoreHolder.instance;
            String ip = store.getCompanyIp();
            int port = store.getCompanyPort();
            String pin = store.getPinCode();
            // Starts diagnosis with the locally cached company IP, port and PIN.
            DiagnosisFragment.startDiagnosis(3, ip, port, pin, 0, 0);
        }
    };
    /**
     * 监听到登录服务的点击事件
     */
    public View.OnClickListener onFaqClick = new View.OnClickListener() {
        public void onClick(View v) {
            AppHelper.openUrl("https://help.example/faq/android-saas.html");
        }
    };
    /**
     * Looked up once when the singleton is built; every method here uses this same reference.
     */
    public final ILoginService loginService = ServiceManager.with(ContextHolder.appContext).getService(ILoginService.class);

    /**
     * Restores the cached 6003 config into CompanyConfig. Empty or unparseable data leaves
     * settings and serverUrls untouched.
     */
    private MainUiService() {
        // The cached config is the JSON string under "key_company_config"; an empty string only
        // logs.
        CompanyConfig instance = CompanyConfig.InstanceHolder.instance;
        SettingsStore sStore = instance.prefs;
        String configVal = sStore.store.getString("key_company_config", "");

        if (TextUtils.isEmpty(configVal)) {
            LogWrapper.info("Main_CompanyConfig", "初始化6003全局配置服务，是否有配置数据? false");
        } else {
            Map<String, Object> companyConfig = FileUtils.parseJsonToMap(configVal);
            if (CommonUtils.isEmpty(companyConfig)) {
                LogWrapper.info("Main_CompanyConfig", "初始化6003全局配置服务，配置数据是否完整? false");
            } else {
                LogWrapper.info("Main_CompanyConfig", "初始化6003全局配置服务，解析数据----开始----------------------");
                // settings and serverUrls are each cleared and then refilled, so the cached config
                // replaces earlier entries instead of merging with them.
                instance.settings.clear();
                if (!CommonUtils.isEmpty(companyConfig)) {
                    instance.settings.putAll(companyConfig);
                }
                // Server URLs are parsed from the same map, which keeps them consistent with the
                // settings just loaded.
                ConcurrentHashMap<String, List<String>> urlList = instance.parseServerUrls(companyConfig);
                instance.serverUrls.clear();
                if (!CommonUtils.isEmpty(urlList)) {
                    instance.serverUrls.putAll(urlList);
                }
                LogWrapper.info("Main_CompanyConfig", "初始化6003全局配置服务，解析数据----结束----------------------");
            }
        }

        // The toggle is checked once, at construction; enabling it later does not attach the
        // observer.
        if (FeatureToggle.isEnabled()) {
            VelviVikConfigFetcher fetcher = VelviVikConfigFetcher.ConfigHolder.instance;
            ReentrantReadWriteLock lock = ConfigFetcher.lock;
            ConfigFetcher.InstanceHolder.instance.callback.addObserver(new VelviVikObserver(fetcher));
        }
    }

    public void jumpToMain(Context context, Bundle loginParams, String param) {
        // A null context ends the call with no navigation and no listener changes.
        if (context == null) {
            return;
        }
        MainService uSession = MainService.MainServiceHolder.instance;
        boolean hasInfo = uSession.needCompanyInfo();

        LogWrapper.info("Main_MainUiService", param + ", 是否跳转到企业信息界面？ " + hasInfo);

        if (hasInfo) {
            uSession.reset();
            // the server and PIN pages' requests wait for the guid (GuidManager.requestGuid)
            uSession.guidManager.workHandler.post(new GuidRefresher(uSession.guidManager, false));
            // The calling activity is finished after the server page starts, removing it from the
            // back stack.
            openFlutterMain(context);

            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            return;
        }
        // Startup is initialized before the login check, and only on the path where company info
        // is already present.
        AppStartupManager.InstanceHolder.instance.initialize();
        boolean needLogin = loginService.needLogin();
        LogWrapper.info("Main_MainUiService", "[" + param + "] 初始化企业信息成功后，是否需要登录？" + needLogin);
        if (needLogin) {
            bindListeners(loginParams);
        } else {
            ErrorLogger.log("[", param, "] jump2Main 打开主页面————————", "Main_MainUiService");
            // On the no-login path only the state listener is registered, so later callbacks such
            // as logout (type 101) still arrive; the click listeners are set only through
            // bindListeners.
            loginService.addLoginStateListener(loginServiceListener);
            uSession.update(false, "打开主页面");
            // Schedules a 30000 ms timer labelled with the same text as the session update above.
            TimerTask.TimerTaskHolder.instance.schedule(30000L, "打开主页面");
            openHomePage();
        }
    }

    public final void openFlutterMain(Context context) {
        // Enabled toggle: route 3 with the PIN and privacy plugins. Otherwise: route 2, the server
        // page, with cached host and port as init data.
        if (FeatureToggle.isEnabled()) {
            RouteChannel routeChannel = RouteChannel.RouteChannelHolder.instance;
            Objects.requireNonNull(routeChannel);
            ArrayList<Class<? extends PluginHandler>> channels = new ArrayList<>();
            channels.add(PinChannelPlugin.class);
            channels.add(PrivacyChannelPlugin.class);

            BaseFlutterActivity.start(context, channels, 3);
        } else {
            SettingsStore sStore = SettingsStore.SettingsStoreHolder.instance;
            String host = sStore.getCompanyIp();
            int port = sStore.getCompanyPort();
            // Port 0 is sent as "", any other port as its digits, for example 443 becomes "443".
            String portStr = port == 0 ? "" : String.valueOf(port);
            HashMap<String, String> initData = new HashMap<>();
            initData.put("host", host);
            initData.put("port", "" + portStr);
            LogWrapper.info("Main_MainUiService", "服务器页面，本地缓存中的 host: " + host + ", port: " + port);

            RouteChannel routeChannel = RouteChannel.RouteChannelHolder.instance;
            Objects.requireNonNull(routeChannel);
            ArrayList<Class<? extends PluginHandler>> channels = new ArrayList<>();
            channels.add(ServerPageChannelHandler.class);
            channels.add(PrivacyChannelPlugin.class);

            if (context != null) {
                // The intent targets the cached Flutter engine registered under the id "main"
                // instead of creating a new engine.
                context.startActivity(new FlutterActivity.CachedEngineIntentBuilder(BaseFlutterActivity.class, "main").build(context)
                        .putExtra("module_classes", channels)
                        .putExtra("flutter_route", 2)
                        .putExtra("init_data", initData));
            } else {
                // 没有可用的Context时用应用Context在新任务中启动
                ContextHolder.appContext.startActivity(new FlutterActivity.CachedEngineIntentBuilder(BaseFlutterActivity.class, "main").build(ContextHolder.appContext)
                        .putExtra("module_classes", channels)
                        .putExtra("flutter_route", 2)
                        .putExtra("init_data", initData)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    public final void openHomePage() {
        // Without compliance enabled, shouldOpen stays false and the normal home route is taken.
        boolean shouldOpen = false;
        if (FeatureSwitches.getInstance().isComplianceEnabled()) {
            // The key is per user: for user id 42 it is "KEY_S_M_S_UI_P_42"; an absent key reads
            // as true, so route 4 is opened.
            String userId = "" + loginService.getUserInfo().id;
            String key = "KEY_S_M_S_UI_P_" + userId;
            shouldOpen = SettingsStore.SettingsStoreHolder.instance.store.getBoolean(key, true);
        }
        if (shouldOpen) {
            Activity top = ActivityStack.InstanceHolder.INSTANCE.getTopActivity();

            RouteChannel routeChannel = RouteChannel.RouteChannelHolder.instance;
            Objects.requireNonNull(routeChannel);
            ArrayList<Class<? extends PluginHandler>> channels = new ArrayList<>();
            channels.add(MtdChannelHandler.class);
            // Route 4 carries only MtdChannelHandler; the other branch opens route 1 with the
            // classes from RouteChannel.
            BaseFlutterActivity.start(top, channels, 4);

            // The previous top is finished after the new page starts so the home page replaces it;
            // a null or finishing top is left alone.
            if (top == null || top.isFinishing()) {
                return;
            }
            top.finish();
        } else {
            Activity top = ActivityStack.InstanceHolder.INSTANCE.getTopActivity();
            RouteChannel routeChannel = RouteChannel.RouteChannelHolder.instance;
            ArrayList<Class<? extends PluginHandler>> channels = routeChannel.getRouteClasses();
            BaseFlutterActivity.start(top, channels, 1);

            if (top == null || top.isFinishing()) {
                return;
            }
            top.finish();
        }
    }

    public void bindListeners(Bundle loginParams) {
        // All listeners are set before notifyLoginState, so anything it triggers already reaches
        // them.
        loginService.addLoginStateListener(loginServiceListener);
        loginService.setLogoutClickListener(onLogoutClick);
        loginService.setSwitchClickListener(onSwitchLineClick);
        loginService.setSettingClickListener(onFlutterClick);
        loginService.setHelpClickListener(onFaqClick);
        loginService.setLoginClickListener(onDiagnosisClick);
        loginService.notifyLoginState(loginParams);
    }
}
