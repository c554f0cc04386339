/*
 * Holds the display settings and page data for a web container and turns them into intent extras
 * that SDKH5ContainerActivity.onCreate reads back. Callers first call createBuilder and then
 * withBuilder, which stores a weak reference to the Context and copies the Builder's toolbar, icon
 * and bottom-bar settings. loadUrl, setTitle and showDialog then build an intent through
 * createIntent and start an activity from that Context. showDialog also stores the listener
 * objects it receives in PendingListenerRegistry under their hash codes and writes those codes
 * into the intent, so that H5ContainerActivity can find them. registerCallback and goBack add and
 * remove named callbacks in FeatureSwitch's shared map.
 */
package com.tencent.uem.h5container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

import app.log.LogWrapper;
import app.netutil.NullChecks;

import com.tencent.tmf.android.annotation.AutoService;
import com.tencent.uem.h5container.api.Builder;
import com.tencent.uem.h5container.api.IH5ContainerService;

import bridge.PendingListenerRegistry;

import app.h5hook.ActivityLifecycleHandler;

import logger.AppLogger;

import jsapi.FeatureSwitch;

import java.lang.ref.WeakReference;
import java.util.HashMap;

@AutoService(interfaces = IH5ContainerService.class)
public class H5ContainerService implements IH5ContainerService {
    public String url;
    /**
     * Weak so the service does not keep an Activity alive; it is null until withBuilder runs, so
     * every launch method needs withBuilder called first.
     */
    public WeakReference<Context> contextRef;
    /**
     * -1 means no custom error layout; withBuilder always resets it to -1.
     */
    @LayoutRes public int errorLayoutId = -1; //错误页面
    public int navigationIconVisible = View.VISIBLE; //导航图标是否可见
    public boolean hideSetting = false; //是否隐藏设置按钮


    //data params
    public String title;
    public String watermark;
    public boolean enableWaterMark;
    public boolean enableScreenShot;
    public boolean enableCopy;
    public String pkgName;
    public String initParams;


    @ColorRes
    public int toolbarBgColor;
    @ColorRes
    public int bottomBarBg;

    public int bottomBarVisible;
    @DrawableRes
    public int goBackIcon;
    @DrawableRes
    public int forwardIcon;
    @ColorRes
    public int indicatorColor;
    @DrawableRes
    public int navigationIcon;

    @DrawableRes
    public int menuIcon;

    public boolean enableBehavior;


    public boolean onlyFreshSetting= false;//是否只显示刷新的配置




    @Override
    public void loadUrl(String url) {
        // Stored on the instance because createIntent reads the URL from this field, not from an
        // argument.
        this.url = url;
        Context context = contextRef.get();
        if (context != null) {
            final Intent intent = createIntent(context, H5ContainerActivity.class);
            // Starting an activity from a non-Activity Context, such as the application context,
            // requires a new task.
            if (!(context instanceof Activity)) {
                // if context is not instance of activity, FLAG_ACTIVITY_NEW_TASK should be added.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            // When the Context has been garbage collected nothing is opened; only an error is
            // logged.
            LogWrapper.error("H5_IH5ContainerService", "open url but context is null (" + url + ")");
        }
    }




    @Override
    public void goBack(String JSAPIName) {
        FeatureSwitch featureSwitch = FeatureSwitch.getInstance();
        AppLogger.log(1, "H5_JSAPICallbackManager", "unregisterCallback, JSAPIName: " + JSAPIName);
        HashMap<String, ActionCallback> callbacks = featureSwitch.callbacks;
        // With a null or empty map there is nothing to remove, so only a log line is written.
        if (callbacks != null && callbacks.size() > 0) {
            featureSwitch.callbacks.remove(JSAPIName);
        } else {
            AppLogger.log(1, "H5_JSAPICallbackManager", "unregisterCallback, no callbackList");
        }
    }


    @Override
    public void setTitle(String url) {
        this.url = url;
        Context context = contextRef.get();
        if (context != null) {
            // Same launch as loadUrl but targets SingleTopH5ContainerActivity; the url argument
            // becomes the page to open.
            final Intent intent = createIntent(context, SingleTopH5ContainerActivity.class);
            if (!(context instanceof Activity)) {
                // if context is not instace of activity, FLAG_ACTIVITY_NEW_TASK should be added.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            LogWrapper.error("H5_IH5ContainerService", "open url but context is null (" + url + ")");
        }
    }

    @Override
    public Builder createBuilder(Context context) {
        // Fails here so that a null Context never reaches the weak reference used by the launch
        // methods.
        if (NullChecks.isNull(context)) {
            throw new RuntimeException("context can not be null!");
        }
        return new Builder(context);
    }

    @Override
    public IH5ContainerService withBuilder(Builder builder) {
        // Reconfigures this instance in place and returns it; fields not taken from the builder
        // (title, error layout, watermark flags, package name, init params) are reset on every
        // call.
        this.contextRef = builder.contextRef;
        this.enableBehavior = true;
        this.toolbarBgColor=builder.toolbarColor;
        this.navigationIcon=builder.closeIcon;
        this.navigationIconVisible=builder.titleStyle;
        this.menuIcon=builder.moreIcon;
        this.bottomBarBg = builder.bottomBarColor;
        this.bottomBarVisible = builder.bottomBarStyle;
        this.goBackIcon=builder.backIcon;
        this.forwardIcon=builder.forwardIcon;
        this.indicatorColor=builder.indicatorColor;
        this.errorLayoutId=-1;
        this.title=null;
        this.watermark=builder.watermark;
        this.enableWaterMark=false;
        this.enableScreenShot=false;
        this.enableCopy=false;
        this.pkgName=null;
        this.initParams=null;

        // SDKH5ContainerActivity.initViews reads these two fields to choose between the settings
        // icon, the text entry, or hiding the icon.
        this.onlyFreshSetting = builder.showShare;
        this.hideSetting=builder.showMenu;

        return this;
    }

    @Override
    public void showDialog(String url, ActivityLifecycleHandler handler, View.OnClickListener backAction, View.OnClickListener menuClickListener, boolean isSingleTop) {
        Context context = contextRef.get();
        if (context != null) {
            this.url = url;
            final Intent intent = createIntent(context, H5ContainerActivity.class);
            if (isSingleTop) {
                // setFlags replaces any flags already on the intent: the existing task is cleared
                // and the container starts in a new task without animation.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
            // menuClickListener and handler are dereferenced without checks, so both must be
            // non-null; backAction is optional.
            int code = menuClickListener.hashCode(); // 生成 hash code
            intent.putExtra("o_m_c_l_i", code);
            // The registry entry and the intent extra share one key, which is how
            // H5ContainerActivity finds this object after launch.
            PendingListenerRegistry.getInstance().optionMenuListeners.put(code, menuClickListener); // 缓存监听器
            if (backAction != null) {
                int backCode = backAction.hashCode();
                intent.putExtra("l_b_c_l_i", backCode);
                PendingListenerRegistry.getInstance().backListeners.put(backCode, backAction);
            }
            // Added after setFlags, so it is not overwritten in the single-top case.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            int handlerCode = handler.hashCode();
            intent.putExtra("a_t_v_l_i", handlerCode);
            PendingListenerRegistry.getInstance().lifecycleHandlers.put(handlerCode, handler);
            context.startActivity(intent);
        }  else {
            LogWrapper.error("H5_IH5ContainerService", "open url but context is null (" + url + ")");
        }
    }

    @Override
    public void registerCallback(String jsApiName, ActionCallback callback) {
        FeatureSwitch featureSwitch = FeatureSwitch.getInstance();
        AppLogger.log(1, "H5_JSAPICallbackManager",
                "registerCallback, JSAPIName: " + jsApiName + ", is callback null: " + (callback == null));
        // A null callback is ignored, so it cannot be used to clear an entry; goBack does the
        // removal.
        if (callback != null) {
            // The map is created lazily on the first registration.
            if (featureSwitch.callbacks == null) {
                featureSwitch.callbacks = new HashMap<>();
            }
            featureSwitch.callbacks.put(jsApiName, callback);
        }
    }


    public final Intent createIntent(Context context, Class<?> cls) {
        // Each key must match the key read in SDKH5ContainerActivity.onCreate character for
        // character; a mismatch silently falls back to the default used there.
        final Intent intent = new Intent(context, cls);
        intent.putExtra("UI_ARGS_enableBehavior", enableBehavior);
        intent.putExtra("UI_ARGS_bottomBarBg", bottomBarBg);
        intent.putExtra("UI_ARGS_bottomBarVisible", bottomBarVisible);
        intent.putExtra("UI_ARGS_errorLayoutId", errorLayoutId);
        intent.putExtra("UI_ARGS_forwardIcon", forwardIcon);
        intent.putExtra("UI_ARGS_goBackIcon", goBackIcon);
        intent.putExtra("UI_ARGS_indicatorColor", indicatorColor);
        intent.putExtra("UI_ARGS_toolbarBgColor", toolbarBgColor);
        intent.putExtra("UI_ARGS_navigationIconVisible",navigationIconVisible);
        intent.putExtra("UI_ARGS_navigationIcon",navigationIcon);
        intent.putExtra("UI_ARGS_menuIcon",menuIcon);

        //只显示刷新 和隐藏 设置按钮
        intent.putExtra("UI_ARGS_hideSetting",hideSetting);
        intent.putExtra("UI_ARGS_onlyFreshSetting",onlyFreshSetting);

        intent.putExtra("DATA_ARGS_interval", -1);
        intent.putExtra("DATA_ARGS_title", title);
        intent.putExtra("DATA_ARGS_url", url);
        intent.putExtra("DATA_ARGS_watermark", watermark);
        //config params
        intent.putExtra("DATA_ARGS_enableWaterMark", enableWaterMark);
        intent.putExtra("DATA_ARGS_enableScreenShot", enableScreenShot);
        intent.putExtra("DATA_AEGS_enableCopy", enableCopy);
        intent.putExtra("DATA_AEGS_pkgName", pkgName);
        intent.putExtra("DATA_AEGS_initParams", initParams);
        return intent;
    }

}
