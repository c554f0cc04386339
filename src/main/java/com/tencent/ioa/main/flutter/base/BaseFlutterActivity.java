/*
 * Hosts Flutter screens on the cached engine registered as "main" and lets callers attach a chosen
 * set of native handler classes to each screen. start() puts the handler classes and a route
 * number into the intent; onCreate reads the route, builds the handlers by reflection, registers
 * them with the shared engine-wide plugins in one ActivityHolder, and only then sends the initial
 * route over the route channel. Each lifecycle callback is forwarded to every handler, and every
 * handler call has its own try/catch, so one failing handler does not stop the rest. The handler
 * array is built and torn down under moduleLock, and a new intent with a different route rebuilds
 * the handlers and resends the route.
 */
package com.tencent.ioa.main.flutter.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.temm.permission.ui.PermissionRequestTipsFlutterActivity;
import com.tencent.tmf.android.application.ContextHolder;

import app.common.LanguageUtils;
import app.flutter.RouteChannel;
import app.log.LogWrapper;
import app.netutil.CommonUtils;
import app.plugin.PluginHandler;
import app.res2.AnimRes;
import app.startup.FlutterEngineHolder;
import privacy.channel.PrivacyChannelPlugin;

import errors.ErrorLogger;
import text.StringBuilders;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.platform.PlatformPlugin;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import statusbar.StatusBarHelper;

import app.registry.ActivityHolder;
import app.registry.PluginRegistry;

/**
 * Flutter页面基类
 * 1. 可以实现多个 PluginHandler, 具体类名通过 intent传递, 参考 start() 函数
 * 2. android与flutter通道, 看 PluginHandler 具体使用, 通过 hold 此 Activity 的 ActivityHolder 进行获取
 */
public class BaseFlutterActivity extends PermissionRequestTipsFlutterActivity {

    /**
     * Null until initModules finds a non-empty class list, and set back to null by releaseModules;
     * a slot stays null when its class could not be instantiated.
     */
    public PluginHandler[] modules = null;

    /**
     * Holds the plugin made by providePlatformPlugin, is replaced by a new one in every onStart,
     * and is destroyed in onDestroy.
     */
    public PlatformPlugin platformPlugin;

    /**
     * Taken by initModules and releaseModules, so building and tearing down the handler array
     * never interleave.
     */
    public final Object moduleLock = new Object();

    /**
     * Static, so one value is shared by every instance; onCreate sets it from the intent (default
     * 0), onNewIntent changes it only when the route differs, and initRoute sends it.
     */
    public static int currentRoute = 0;

    /**
     * Handed to every handler through attachBinding; it maps class names to handlers and keeps a
     * weak reference to this activity.
     */
    public ActivityHolder registry = new ActivityHolder();

    /**
     * Both branches build the same cached-engine intent; the class list travels as a Serializable
     * ArrayList and the route as an int. Without an Activity the launch goes through
     * ContextHolder.b and needs FLAG_ACTIVITY_NEW_TASK, since Android requires a new task when
     * starting from a non-Activity context.
     */
    public static void start(Context context, ArrayList<Class<? extends PluginHandler>> moduleClasses, int route) {
        if (context instanceof Activity) {
            Intent intent = new FlutterActivity.CachedEngineIntentBuilder(
                    BaseFlutterActivity.class,
                    "main"
            ).build(context);

            intent.putExtra("module_classes", moduleClasses);
            intent.putExtra("flutter_route", route);
            ((Activity) context).startActivity(intent);
        }else {
            Intent intent = new FlutterActivity.CachedEngineIntentBuilder(
                    BaseFlutterActivity.class,
                    "main"
            ).build(ContextHolder.b);

            intent.putExtra("module_classes", moduleClasses);
            intent.putExtra("flutter_route", route);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextHolder.b.startActivity(intent);
        }
    }

    public final void initModules(@Nullable Bundle savedInstanceState) {
        synchronized (moduleLock) {
            // Unchecked cast of the list written by start(); an intent without that extra yields
            // null and the helper check below ends the method.
            ArrayList<Class<? extends PluginHandler>> moduleClasses = (ArrayList<Class<? extends PluginHandler>>) getIntent().getSerializableExtra("module_classes");
            if (CommonUtils.isCollectionEmpty(moduleClasses)) {
                return;
            }
            // The weak activity reference is set only after a non-empty list is found, so a screen
            // without handlers leaves the registry unchanged.
            registry.activityRef = new WeakReference<>(this);
            modules = new PluginHandler[moduleClasses.size()];
            for (int i = 0; i < moduleClasses.size(); i++) {
                try {
                    // newInstance needs an accessible no-argument constructor; a failure for one
                    // class is logged and the loop goes on to the next.
                    modules[i] = moduleClasses.get(i).newInstance();
                    // Keyed by runtime class name, so if the same class appears twice both
                    // instances stay in the array but the map keeps only the later one.
                    registry.moduleMap.put(modules[i].getClass().getName(), modules[i]);
                    // attachBinding runs before onCreate so a handler can already reach the
                    // registry while it creates itself.
                    modules[i].attachBinding(registry);
                    modules[i].onCreate(savedInstanceState);
                } catch (Exception e) {
                    LogWrapper.error("Main_BaseFlutterActivity", "initModule, err: " + Log.getStackTraceString(e));
                }
            }

            // Engine-wide plugins are merged after the screen's handlers, so putAll overwrites a
            // handler entry that has the same class name.
            HashMap<String, PluginHandler> plugins = PluginRegistry.Holder.INSTANCE.plugins;
            registry.moduleMap.putAll(plugins);
            for(PluginHandler plugin: plugins.values()) {
                plugin.attachBinding(registry);
            }
        }
    }

    /**
     * Left empty so the cached engine stays attached and usable after this screen goes away.
     */
    @Override
    public void detachFromFlutterEngine() {
        // 不从引擎中分离
    }

    /**
     * Only handlers that are PrivacyChannelPlugin receive the tip; all others are skipped.
     */
    @Override
    public void showTip(String tips) {
        if (CommonUtils.isArrayEmpty(modules)) {
            return;
        }
        for (PluginHandler module : modules) {
            try {
                if (module instanceof PrivacyChannelPlugin) {
                    ((PrivacyChannelPlugin) module).onShowView(tips);
                }
            } catch (Exception e) {
                ErrorLogger.logError(e, StringBuilders.newBuilder("Module onShowPureTipsView error: "), "Main_BaseFlutterActivity");
            }
        }
    }

    @Override
    public void hideTip(String tips) {
        if (CommonUtils.isArrayEmpty(modules)) {
            return;
        }
        for (PluginHandler module : modules) {
            try {
                if (module instanceof PrivacyChannelPlugin) {
                    ((PrivacyChannelPlugin) module).onHideView(tips);
                }
            } catch (Exception e) {
                ErrorLogger.logError(e, StringBuilders.newBuilder("Module onHidePureTipsView error: "), "Main_BaseFlutterActivity");
            }
        }
    }

    /**
     * Reads optional "init_data" from the intent; any non-HashMap value fails the runtime cast,
     * which is logged, and the plain route is sent instead.
     */
    public final void initRoute() {
        Serializable serializable = getIntent().getSerializableExtra("init_data");
        HashMap<String, Object> initData = null;
        if (serializable != null) {
            try {
                initData = (HashMap<String, Object>) serializable;
            } catch (Exception e) {
                LogWrapper.error("Main_BaseFlutterActivity", "initData type must be HashMap<String, Object>");
            }
        }
        if (initData == null) {
            RouteChannel.RouteChannelHolder.instance.sendInitRoute(currentRoute);
        }else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("route", currentRoute);
            params.put("initData", initData);
            // With init data, Flutter receives one map holding both the route and the data under
            // "init_route".
            RouteChannel.RouteChannelHolder.instance.channel.invokeOnMain("init_route", params);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (CommonUtils.isArrayEmpty(modules)) {
            return;
        }
        for (PluginHandler module : modules) {
            try {
                module.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                ErrorLogger.logError(e, StringBuilders.newBuilder("Module onActivityResult error: "), "Main_BaseFlutterActivity");
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (CommonUtils.isArrayEmpty(modules)) {
            super.onBackPressed();
            return;
        }
        // Every module is called. Default back handling runs only when none of them consumed it.
        boolean isHandle = false;
        for (PluginHandler module : modules) {
            try {
                // The handler call sits left of || so it runs even after an earlier handler
                // returned true; swapping the operands would skip the rest.
                isHandle = module.onBackPressed() || isHandle;
            } catch (Exception e) {
                ErrorLogger.logError(e, StringBuilders.newBuilder("Module onBackPressed error: "), "Main_BaseFlutterActivity");
            }
        }
        if (!isHandle) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(AnimRes.slide_in_right, AnimRes.slide_out_left);
        LanguageUtils.applyLocale(this, getApplication());
        // The route is stored before initModules and initRoute, and initRoute runs last so every
        // handler is registered before Flutter gets its route.
        currentRoute = getIntent().getIntExtra("flutter_route", 0);
        initModules(savedInstanceState);
        initRoute();
    }

    @Override
    public void onDestroy() {
        // The plugin may not exist if onStart never ran; any failure is logged so teardown goes
        // on.
        try {
            this.platformPlugin.destroy();
        }catch (Exception e) {
            ErrorLogger.logError(e, StringBuilders.newBuilder("PlatformPlugin destroy error: "), "Main_BaseFlutterActivity");
        }
        // Screen handlers are destroyed, while engine-wide plugins are only removed from the
        // registry map because other screens share them.
        releaseModules();
        // 移出所有引擎层Plugin
        HashMap<String, PluginHandler> plugins = PluginRegistry.Holder.INSTANCE.plugins;
        for (String key : plugins.keySet()) {
            registry.moduleMap.remove(key);
        }
        // 清除Activity环境
        WeakReference<Activity> activityRef = registry.activityRef;
        if (activityRef != null) {
            activityRef.clear();
            registry.activityRef = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        LanguageUtils.applyLocale(this, getApplication());
        // setIntent must come before initModules, which reads the handler list from getIntent().
        setIntent(intent);
        int route = intent.getIntExtra("flutter_route", 0);
        // Same route keeps the handlers and sends nothing; e.g. current 3 and new 5 tears down,
        // rebuilds from the new intent, sets 5 and sends it.
        if (route != currentRoute){
            releaseModules();
            initModules(null);
            currentRoute = route;
            initRoute();
        }
    }

    /**
     * Each handler's map entry is removed before its onDestroy; failures are logged and the array
     * becomes null so later lifecycle forwarding stops.
     */
    private void releaseModules() {
        synchronized (moduleLock) {
            if (!CommonUtils.isArrayEmpty(modules)) {
                for (PluginHandler module : modules) {
                    try {
                        registry.moduleMap.remove(module.getClass().getName());
                        module.onDestroy();
                    } catch (Exception e) {
                        LogWrapper.error("Main_BaseFlutterActivity", "Module destroy error: " + e.getMessage());
                    }
                }
            }
            modules = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (CommonUtils.isArrayEmpty(modules)) {
            return;
        }
        for (PluginHandler module : modules) {
            try {
                module.onPause();
            } catch (Exception e) {
                ErrorLogger.logError(e, StringBuilders.newBuilder("Module onPause error: "), "Main_BaseFlutterActivity");
            }
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // Runs after every resume so the transparent bar and its style are reapplied each time the
        // screen returns.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        StatusBarHelper.applyStyle(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (CommonUtils.isArrayEmpty(modules)) {
            return;
        }
        for (PluginHandler module : modules) {
            try {
                module.onResume();
            } catch (Exception e) {
                ErrorLogger.logError(e, StringBuilders.newBuilder("Module onResume error: "), "Main_BaseFlutterActivity");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilt on each start against the main engine's platform channel, replacing whatever the
        // field held before.
        platformPlugin = new PlatformPlugin(this, FlutterEngineHolder.getMainEngine().getPlatformChannel(), this);
        if (CommonUtils.isArrayEmpty(modules)) {
            return;
        }
        for (PluginHandler module : modules) {
            try {
                module.onStart();
            } catch (Exception e) {
                ErrorLogger.logError(e, StringBuilders.newBuilder("Module onStart error: "), "Main_BaseFlutterActivity");
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (CommonUtils.isArrayEmpty(modules)) {
            return;
        }
        for (PluginHandler module : modules) {
            try {
                module.onStop();
            } catch (Exception e) {
                ErrorLogger.logError(e, StringBuilders.newBuilder("Module onStop error: "), "Main_BaseFlutterActivity");
            }
        }
    }

    @Nullable
    @Override
    public PlatformPlugin providePlatformPlugin(@Nullable Activity activity, @NonNull FlutterEngine flutterEngine) {
        // Keeps the plugin made by the superclass so onDestroy can destroy it.
        platformPlugin = super.providePlatformPlugin(activity, flutterEngine);
        return platformPlugin;
    }

    @Override
    public void startActivity(Intent intent) {
        // Every launch from this screen gets the same slide transition used when the screen itself
        // opens.
        super.startActivity(intent);
        overridePendingTransition(AnimRes.slide_in_right, AnimRes.slide_out_left);
    }
}
