/*
 * Registers application callbacks when the module's init runs, by passing an AppCallbacks
 * implementation to a new AppCallbackHolder. All the callbacks share one AppActivityManager.
 * onStart and onStop add and remove ActivityCallback listeners on its list, and
 * getLifecycleCallbacks returns that same manager as the activity lifecycle callbacks. attach
 * applies the locale to the base context. onApplicationCreate registers a receiver for locale
 * changes and saves the current system language.
 */
package appstate;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

import com.tencent.temm.basemodule.FrameworkApplication;
import com.tencent.tmf.android.annotation.Module;
import com.tencent.tmf.android.application.ContextHolder;

import app.moduleconfig.ModuleConfig;

import app.activity.ActivityCallback;
import app.activity.AppActivityManager;

import app.common.LanguageUtils;
import app.log.LogWrapper;
import appcallback.AppCallbackHolder;

import module.BaseModule;

@Module(priority = 210)
public class AppStateModule extends BaseModule {
    @Override
    public void init(Context context) {
        new AppCallbackHolder(new AppCallbackHolder.AppCallbacks() {
            // Each callbacks object creates one manager, and both the listener methods and
            // getLifecycleCallbacks use it, so the listeners added here belong to the object
            // handed out as lifecycle callbacks.
            public AppActivityManager mAppActivityManager = new AppActivityManager();


            @Override
            public void onStart(ActivityCallback callBack) {
                // A null callback is ignored, so no null entry enters the listener list.
                if (mAppActivityManager != null && callBack != null) {
                    mAppActivityManager.listeners.add(callBack);
                    LogWrapper.info("AppActivityManager", "regAppStateListener, mListeners.size: " + mAppActivityManager.listeners.size());
                }
            }

            @Override
            public void attach(Context base, Application application) {
                LanguageUtils.applyLocale(base, application);
            }

            @Override
            public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
                return mAppActivityManager;
            }

            @Override
            public void onStop(final ActivityCallback callBack) {
                if (mAppActivityManager != null && callBack != null) {
                    mAppActivityManager.listeners.remove(callBack);
                    LogWrapper.info("AppActivityManager", "removeAppStateListener, mListeners.size: " + mAppActivityManager.listeners.size());
                }
            }

            @Override
            public void onApplicationCreate(FrameworkApplication application) {
                //注册收听语言变更的广播
                Context applicationContext = ContextHolder.a.getApplicationContext();
                LanguageUtils.ContainerTarget receiver = new LanguageUtils.ContainerTarget();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.LOCALE_CHANGED");
                // The receiver is registered on the application context rather than on an
                // activity, so it is not tied to any activity's lifetime; nothing in this class
                // unregisters it.
                applicationContext.registerReceiver(receiver, filter);
                LanguageUtils.saveSystemLanguage(ContextHolder.a.getApplicationContext());
            }

            @Override
            public ModuleConfig getConfig() {
                return null;
            }
        });
    }
}
