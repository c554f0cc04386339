/*
 * Sets up the framework for the whole application before any screen runs. attachBaseContext builds
 * a BuildInfo through the overridable initFrameworkBase and links it with the FrameworkHost
 * singleton's config. onCreate creates the shared LogWrapper logger once, then calls
 * super.onCreate, then sets up TSMProxyService and the AppCallbackHolder. The preInit override
 * sets up cipher and storage, attaches the app-state callbacks, sends SafeWebLog output to
 * LogWrapper, starts the JS bridge, moves old preferences in pandoraInit and registers activity
 * lifecycle callbacks. preInit and pandoraInit read mApp, so it must be set first, either by
 * initWithApplication or by onCreate.
 */
package com.tencent.temm.basemodule;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.tencent.tmf.android.application.TApplication;
import com.tencent.tmf.cipher.api.TMFCipher;
import com.gardatec.utils.TSMProxyService;
import com.tencent.tmf.sysweb.api.jsbridge.JSBridgeEngine;

import app.netutil.SafeWebLog;

import storage.StorageConfig;

import cache.CacheStore;

import pandora.ErrorReporter;
import pandora.ReportHook;
import pandora.SharedPrefs;

import app.log.LogWrapper;
import app.log.XlogInitializer;

import framework.BuildInfo;
import framework.FrameworkHost;
import framework.FrameworkInitConfig;

import config.ConfigMap;

import appcallback.AppCallbackHolder;

import app.activity.ActivityCallback;

/**
 * 框架的入口
 */
public class FrameworkApplication extends TApplication {
    public static final String TAG = "FrameworkApplication";
    /**
     * Application used for all setup. initWithApplication sets it, and onCreate falls back to this
     * only while it is still null, so a value injected earlier wins.
     */
    private Application mApp;

    /**
     * Switches storage to mmkv and initialises CacheStore with the app context. The old
     * SharedPreferences are then passed to kv.g and cleared. Afterwards it records the foreground
     * marker, routes ErrorReporter output into LogWrapper and installs an empty ReportHook.Hook.
     */
    private void pandoraInit() {
        StorageConfig.storageType = "mmkv";
        CacheStore.context = mApp;
        CacheStore.init();
        Context context;
        // The assignment inside the condition reads CacheStore.context only when an instance
        // exists. If either one is missing, the migration is skipped and only an error line is
        // logged.
        if (CacheStore.instance != null && (context = CacheStore.context) != null) {
            //导入旧的SharedPreferences数据后清空
            SharedPreferences preferences = SharedPrefs.get(context);
            CacheStore.instance.kv.g(preferences);
            // commit writes synchronously. The clear happens only after the preferences have been
            // handed to kv.g.
            preferences.edit().clear().commit();
        } else {
            ErrorReporter.log("MMKVStrategy", "not initialized MMKV yet");
        }
        ErrorReporter.log("Pandora.BackgroundUtil", "Pandora is onApplicationForeground");
        SharedPrefs.putString(mApp, "onApplicationBackground", "onbackground_false");
        // Every ErrorReporter message goes to LogWrapper under this class's TAG. The original tag
        // is kept inside the message text.
        ErrorReporter.logCallback = new ErrorReporter.LogCallback() {
            @Override
            public void onLog(String tag, String msg) {
                LogWrapper.info(TAG, "ILogCallback, tag: " + tag + " msg: " + msg);
            }
        };
        // Has no overrides, so it keeps whatever default behaviour ReportHook.Hook defines.
        ReportHook.hook = new ReportHook.Hook() {
        };
    }

    @Override
    public void attachBaseContext(Context base) {
        // Setup failures are caught and printed so that super.attachBaseContext still runs.
        // Without it the application would have no base context.
        try {
            FrameworkHost host = FrameworkHost.FrameworkHostHolder.instance;
            BuildInfo frameworkBase = initFrameworkBase();
            // The host gets the BuildInfo, and the BuildInfo gets the host's ConfigMap, so both
            // share one config.
            host.info = frameworkBase;
            frameworkBase.setConfig(host.config);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        super.attachBaseContext(base);
    }

    /**
     * Subclasses can override this to return their own BuildInfo, which attachBaseContext installs
     * into FrameworkHost.
     */
    public BuildInfo initFrameworkBase() {
        return new BuildInfo();
    }

    public void initWithApplication(Application app) {
        mApp = app;
    }

    @Override
    public void onCreate() {
        if (mApp == null) {
            mApp = this;
        }
        Context context = TApplication.getApplication().getApplicationContext();
        //初始化日志
        if (LogWrapper.logger == null) {
            // Double-checked locking: the outer test skips the lock once a logger exists, and the
            // inner test stops two threads from each building an XlogInitializer.
            synchronized (LogWrapper.class) {
                if (LogWrapper.logger == null) {
                    ConfigMap configs = FrameworkHost.FrameworkHostHolder.instance.config;
                    // Reads the config stored under "__frm_init". If none is registered, it builds
                    // one with true and stores it, so later readers get the same object.
                    FrameworkInitConfig initConfig = (FrameworkInitConfig) configs.get("__frm_init");
                    if (initConfig == null) {
                        initConfig = new FrameworkInitConfig(true);
                        configs.put("__frm_init", initConfig);
                    }
                    String key = TextUtils.isEmpty(null)
                            ? "305bec5e506f0eabf6ed29368ace687d23693f9e574ed88a1dc5734aeba19ccd40ca27cc03fc06a778792b14d6fe025ae2b0e865109509c01e5fbcd42cd24041"
                            : null;
                    // Times logger setup so the cost in milliseconds is logged once init finishes.
                    long start = System.currentTimeMillis();
                    LogWrapper.logger = new XlogInitializer();
                    LogWrapper.logger.init(context, key, initConfig.mDebug);
                    LogWrapper.info("ColorLog",
                            "ColorLog init success, used " + (System.currentTimeMillis() - start) + " ms");
                }
            }
        }
        // Runs only after logging is ready, so anything the base class triggers can already log.
        super.onCreate();
        TSMProxyService.getInstance().init(mApp.getApplicationContext());
        AppCallbackHolder.getInstance().onApplicationCreate(this);
    }

    @Override
    public void preInit() {
        super.preInit();
        // Cipher and MMKV setup come before attach, which, per the note below, reads from the
        // encrypted store.
        TMFCipher.init(mApp);
        MMKV.h(mApp);
        // the app state module applies the app language (read from the encrypted store) to the base context
        AppCallbackHolder.getInstance().attach(mApp.getBaseContext(), mApp);
        // Sends SafeWebLog output to LogWrapper.info. The priority argument is dropped, so every
        // level is logged as info.
        final SafeWebLog.Printer webLog = new SafeWebLog.Printer() {
            @Override
            public void println(int priority, String tag, String msg) {
                LogWrapper.info(tag, msg);
            }
        };

        synchronized (SafeWebLog.class) {
            SafeWebLog.printer = webLog;
        }
        JSBridgeEngine.init(mApp);
        // Runs after TMFCipher.init and MMKV.h because it switches storage to mmkv and fills
        // CacheStore.
        pandoraInit();
        Application.ActivityLifecycleCallbacks callback = AppCallbackHolder.getInstance().getLifecycleCallbacks();
        // A null result from AppCallbackHolder leaves activity lifecycle callbacks unregistered.
        if (callback != null) {
            mApp.registerActivityLifecycleCallbacks(callback);
        }
    }

    /**
     * Hands the listener to AppCallbackHolder.onStart. removeAppStateListener undoes this through
     * onStop, so remove the same object that was registered.
     */
    public void regAppStateListener(ActivityCallback callback) {
        AppCallbackHolder.getInstance().onStart(callback);
    }

    public void removeAppStateListener(ActivityCallback callback) {
        AppCallbackHolder.getInstance().onStop(callback);
    }
}
