/*
 * Runs the one-time application startup sequence from initialize() on the shared instance: crash
 * handling, network-connectivity tracking, config and strategy listeners, GUID restore or reset,
 * login and app-state listeners, heartbeat start and cold-start IP work, the timer task, NGN core
 * init, an init callback and compliance config observation. Most services come from holder
 * singletons, and MainService supplies the managers and listeners that are wired together here.
 * The initialized flag is set only as the last step, so a call that throws before the end leaves
 * it false.
 */
package app.bootstrap;

import android.app.Application;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.tencent.feedback.eup.CrashReport;
import com.tencent.qapmsdk.crash.util.NativeCrashCatcher;
import com.tencent.temm.basemodule.FrameworkApplication;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.temm.mummodule.api.UserInfoBean;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import app.compliance.ComplianceService;
import app.compliance.ConfigChangeObserver;
import app.crash.BaseCrashHandler;
import app.crash.CrashLogWriter;
import app.report.Unit;
import app.diagnostics.RootDetector;
import app.ioa.strategy.ConfigFetcher;
import app.ioa.strategy.StrategyConfigManager;
import app.zennerex.CommonUtils;
import app.log.LogWrapper;
import app.ngn.NgnInitTask;
import app.ngn.NgnService;
import app.packages.ConnectivityReceiver;
import app.packages.NetworkConfig;
import app.packages.WifiStateEvent;
import app.store.ConnectionState;
import app.util2.DeviceInfo2;
import appcallback.InitRunner;
import logger.AppLogger;
import crashreport.CrashConfig;
import debug.DebugLogger2;
import feature.FeatureToggle;
import framework.FrameworkHost;
import format.LogFormatter;
import timer.TimerTask;
import vpn.helpers.VpnUtils;

import java.io.File;

/**
 * App启动管理器, 初始化各项服务
 */
public class AppStartupManager {

    /**
     * Set true as the last step of initialize(); while it is false, a call to initialize() runs
     * the whole startup sequence.
     */
    public boolean initialized = false;

    /**
     * Holds the shared instance, created when the interface is first initialized; callers reach
     * the manager through InstanceHolder.instance.
     */
    public static interface InstanceHolder {
        AppStartupManager instance = new AppStartupManager();
    }

    public void initialize() {
        LogFormatter.logBoolean(VpnUtils.newBuilderWith("InitLoadManager初始化了吗? "), initialized, "Main_InitLoadManager");

        // Once a first call has completed, later calls return here and do nothing.
        if (initialized) {
            return;
        }

        LogWrapper.info("Main_InitLoadManager", "以下服务将启动：guid, mid, 全局配置，高可用服务，设备信息上报，NGN敲门，Bugly上报");

        MainService mainService = MainService.MainServiceHolder.instance;
        // The guid is read before the GUID service block below runs; if it is null or empty, the
        // crash-report SDK branch is skipped.
        String guid = mainService.guidManager.getGuid();

        // CrashLogWriter.application must be set before either crash path below, because both read
        // it.
        CrashLogWriter.application = ContextHolder.a;
        Unit.Holder.instance.start(CrashLogWriter.application);
        // The two crash paths are exclusive: with the toggle on, a default uncaught-exception
        // handler and a native catcher are installed and the crash-report SDK is not initialized.
        if (FeatureToggle.isNativeCrashEnabled()) {
            Thread.setDefaultUncaughtExceptionHandler(new BaseCrashHandler());
            new NativeCrashCatcher(CrashLogWriter.application).a(new RootDetector());
        } else if (!TextUtils.isEmpty(guid)) {
            // 初始化Bugly崩溃上报
            FrameworkHost.FrameworkHostHolder.instance.init();
            try {
                Application app = CrashLogWriter.application;
                // The user id is the last six characters of the guid, e.g. "ABCDEF123456" gives
                // "123456"; a guid of six characters or fewer is used whole.
                String userId = guid.length() > 6 ? guid.substring(guid.length() - 6, guid.length()) : guid;
                CrashReport.setUserId(app, userId);
                CrashReport.setAllThreadStackEnable(app, true, true);
                CrashReport.setDeviceId(app, guid);
                CrashReport.setDeviceModel(app, DeviceInfo2.getModel());

                // 创建日志器
                AppLogger logger = new AppLogger();

                // 创建配置并设置日志器
                CrashConfig config = new CrashConfig();
                // Each config field is written while holding the config's monitor, so readers that
                // synchronize on the same object see the values.
                synchronized(config) {
                    config.enabled = true;
                }
                synchronized(config) {
                    config.logger = logger;
                }

                // 初始化崩溃上报
                CrashReport.initCrashReport(app, "YOUR_BUGLY_APP_ID", false, config);
                LogWrapper.info("framework_CrashHandler", "初始化Bugly成功, guid: " + guid);
            } catch (Throwable e) {
                // Any Throwable from SDK setup is only logged, so the rest of startup still runs.
                LogWrapper.info("framework_CrashHandler", VpnUtils.newBuilderWith("初始化Bugly异常，异常信息：").append(e.getMessage()).toString());
            }
        }

        // 初始化网络连通性监听
        NetworkConfig networkConfig = NetworkConfig.InstanceHolder.instance;
        LogWrapper.info("iOAConnectivityService", "init");
        // The callback is registered first and the state polled next, so lastState and networkType
        // describe the current network before the mapping below.
        networkConfig.initNetworkCallback();
        networkConfig.updateNetworkState();
        WifiStateEvent networkState = networkConfig.lastState;
        int currentType = networkConfig.networkType;
        int stateType;
        // Maps networkType onto stateType: 1 and 0 pass through and anything else becomes -1,
        // meaning disconnected; e.g. type 7 gives connected=false and networkType=-1.
        if (currentType == 1) {
            stateType = 1;
        } else if (currentType == 0) {
            stateType = 0;
        } else {
            stateType = -1;
        }
        networkState.connected = stateType != -1;
        networkState.networkType = stateType;
        networkConfig.lastChangeTime = System.currentTimeMillis();
        // A broadcast receiver for the connectivity-change action feeds later changes into the
        // same NetworkConfig.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        ContextHolder.b.registerReceiver(new ConnectivityReceiver(networkConfig), filter);

        // 注册各种监听器
        mainService.manager.listeners.add(mainService.configListener);
        StrategyConfigManager.StrategyConfigHolder.instance.priorityListChanged.observeForever(mainService.strategyObserver);
        mainService.cacheManager.resultLiveData.addObserver(mainService.ipChangeListener);

        // 初始化Guid服务
        GuidManager guidManager = mainService.guidManager;
        LogFormatter.logBoolean(new StringBuilder().append("初始化Guid服务，是否已经初始化？"),
                guidManager.initialized, "Main_GuidManager");
        // The GUID block runs only while guidManager is not yet initialized.
        if (!guidManager.initialized) {
            boolean needReGenGuid = false;
            // 仅判断一次是否需要重新生成guid
            if (!guidManager.settings.store.getBoolean("already_re_gen_guid_2", false)) {
                guidManager.settings.store.putBoolean("already_re_gen_guid_2", true);
                String oldGuid = guidManager.settings.getGuidData();
                if (!TextUtils.isEmpty(oldGuid)) {
                    VpnUtils.logMessage("ReGenGuid, 从SP文件中获取到guid：", oldGuid, "Main_GuidManager");
                } else {
                    // When the shared-preference store has no guid, the SD card copy is tried
                    // instead.
                    oldGuid = guidManager.readGuidFromSdCard();
                    VpnUtils.logMessage("ReGenGuid, 从SdCard文件中获取到guid：", oldGuid, "Main_GuidManager");
                }
                // A stored old guid marks regeneration as needed unless the login service shows a
                // previous user (id > 0 and a non-empty userId) or a current login (needLogin()
                // false); if the login-service lookup throws, needReGenGuid stays true.
                if (!TextUtils.isEmpty(oldGuid)) {
                    needReGenGuid = true;
                    try {
                        ILoginService loginService = ServiceManager.with(ContextHolder.b)
                                .getService(ILoginService.class);
                        UserInfoBean lastUser = loginService.getLastUserInfo();
                        LogWrapper.info("Main_GuidManager", "ReGenGuid, needReGenGuid ??, last user maybe: " + lastUser);
                        if (lastUser != null && lastUser.id > 0 && !TextUtils.isEmpty(lastUser.userId)) {
                            LogWrapper.info("Main_GuidManager",
                                    "ReGenGuid, needReGenGuid ? false, already logged in before");
                            needReGenGuid = false;
                        } else if (!loginService.needLogin()) {
                            LogWrapper.info("Main_GuidManager", "ReGenGuid, needReGenGuid ? false, already logged now");
                            needReGenGuid = false;
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                    if (needReGenGuid) {
                        LogWrapper.info("Main_GuidManager", "ReGenGuid, needReGenGuid ? true @ final");
                    }
                } else {
                    LogWrapper.info("Main_GuidManager", "ReGenGuid, needReGenGuid ? false, no old guid is cached");
                }
            }
            // Regeneration clears the init flag, guid data, registered flag and device
            // registration value, then deletes three guid files; each step has its own try, so one
            // failure does not stop the others.
            if (needReGenGuid) {
                try {
                    guidManager.settings.store.putBoolean("key_guid_init", false);
                    guidManager.settings.store.putString("key_guid_data", "");
                    guidManager.settings.setRegisteredFlag(false);
                    guidManager.settings.store.putString("key_device_register", "");
                } catch (Throwable e) {
                    // ignore
                }
                try {
                    new File(guidManager.primaryGuidFile).delete();
                } catch (Throwable e) {
                    // ignore
                }
                try {
                    new File(guidManager.secondaryGuidFile).delete();
                } catch (Throwable e) {
                    // ignore
                }
                try {
                    new File(guidManager.packageGuidFile).delete();
                } catch (Throwable e) {
                    // ignore
                }
            } else {
                // Without regeneration, the cached guid is adopted only when the init flag is set
                // and the data is non-empty, upper-cased, e.g. "ab12" becomes "AB12".
                boolean guidInit = guidManager.settings.store.getBoolean("key_guid_init", false);
                String cachedGuid = guidManager.settings.getGuidData();
                LogWrapper.info("Main_GuidManager",
                        "初始化Guid服务，guid本地文件标识是否初始化过？" + guidInit + ", guid = " + cachedGuid);
                if (guidInit && !TextUtils.isEmpty(cachedGuid)) {
                    guidManager.guid = cachedGuid.toUpperCase();
                    guidManager.initialized = true;
                }
            }
            LogWrapper.info("Main_GuidManager", "异步同步guid信息");
            // The guid sync runs later on the work handler and is told whether a regeneration took
            // place.
            guidManager.workHandler.post(new GuidRefresher(guidManager, needReGenGuid));
        }

        // Registers the connectivity, app-state and login-state listeners that MainService
        // provides.
        NetworkConfig.InstanceHolder.instance.listeners.add(mainService.connectivityListener);
        ((FrameworkApplication) ContextHolder.a).regAppStateListener(mainService.appStateListener);
        ServiceManager.with(ContextHolder.b).getService(ILoginService.class)
                .addLoginStateListener(mainService.loginListener);

        // Heartbeat start and cold-start work both require stored enterprise info.
        boolean hasLogin = mainService.hasLoginInfo();
        DebugLogger2.debug("初始化MainService时，有企业信息？", hasLogin, "Main_MainService");

        if (hasLogin) {
            // Starts the manager after 5000 ms.
            mainService.manager.startDelayed(5000L);

            // 冷启动初始化
            if (mainService.manager.isColdStart()) {
                // Cold-start work fetches the outbound IP and inits settings; only a non-empty
                // high-availability IP leads to URL filtering, the auth check and online-check
                // scheduling.
                mainService.cacheManager.fetchOutboundIp("冷启动初始化时", false);
                CommonUtils.initSettings();

                String outboundIp = mainService.cacheManager.getHighAvailIp();
                LogWrapper.info("Main_MainService", "初始化主服务，出口IP（高可用IP）：" + outboundIp);

                if (!TextUtils.isEmpty(outboundIp)) {
                    mainService.filterAndCacheUrls(outboundIp, "init");
                    mainService.checkAuthAfterRegister("init");
                    mainService.scheduleOnlineCheck();
                }
            }
        }

        // 初始化定时任务管理器
        TimerTask.TimerTaskHolder.instance.start();

        // NGN服务初始化
        NgnService ngn = ((NgnService.NgnServiceHolder) null).instance;
        // The card state is reset to INIT unless it already reached CONNECT_SUCCESS.
        if (ngn.cardState != ConnectionState.CONNECT_SUCCESS) {
            ngn.cardState = ConnectionState.INIT;
        }
        // NGN core init is posted to its handler only when not yet initialized; otherwise just an
        // error is logged.
        if (ngn.initialized) {
            LogWrapper.error("NGN_NgnService", "NGNCore已初始化");
        } else {
            ngn.handler.post(new NgnInitTask(ngn));
        }

        // 执行初始化回调, 未设置时使用默认回调
        InitRunner.Callback initCallback = InitRunner.current;
        (initCallback == null ? InitRunner.fallback : initCallback).run();

        // 注册合规服务的配置变化监听
        ComplianceService complianceService = ComplianceService.ServiceHolder.instance;
        // The compliance service reacts to fetched config changes through this observer.
        ConfigFetcher.InstanceHolder.instance.callback.addObserver(new ConfigChangeObserver(complianceService));

        // 标记已初始化
        initialized = true;
    }

}
