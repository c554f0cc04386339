/*
 * Holds one process-wide AppCallbacks, set by constructing an AppCallbackHolder. getInstance hands
 * it out and substitutes the no-op EMPTY implementation while none is set, so callers can invoke
 * lifecycle hooks without their own null check.
 */
package appcallback;

import android.app.Application;
import android.content.Context;

import com.tencent.temm.basemodule.FrameworkApplication;

import app.activity.ActivityCallback;
import app.moduleconfig.ModuleConfig;

public class AppCallbackHolder {

    public interface AppCallbacks {

        void onApplicationCreate(FrameworkApplication application);

        void attach(Context context, Application application);

        void onStart(ActivityCallback callback);

        void onStop(ActivityCallback callback);

        Application.ActivityLifecycleCallbacks getLifecycleCallbacks();

        ModuleConfig getConfig();

        /**
         * An interceptor that debug builds add to every HTTP client; none by default.
         */
        default okhttp3.Interceptor getInterceptor() {
            return null;
        }


    }

    /**
     * Each AppCallbackHolder constructor call overwrites this, so the most recent construction
     * wins.
     */
    public static AppCallbacks instance;

    public static AppCallbacks getInstance() {
        // The field is read once into a local so the null check and the returned value see the
        // same reference even if instance is reassigned in between.
        AppCallbacks callbacks = instance;
        return callbacks == null ? EMPTY : callbacks;
    }

    /**
     * Every hook here does nothing, and getLifecycleCallbacks, getConfig and the inherited
     * getInterceptor return null, so callers still need to handle null from those getters.
     */
    public static final AppCallbacks EMPTY = new AppCallbacks() {
        @Override
        public void onApplicationCreate(FrameworkApplication application) {

        }

        @Override
        public void attach(Context context, Application application) {

        }

        @Override
        public void onStart(ActivityCallback callback) {

        }

        @Override
        public void onStop(ActivityCallback callback) {

        }

        @Override
        public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
            return null;
        }

        @Override
        public ModuleConfig getConfig() {
            return null;
        }

    };

    public AppCallbackHolder(AppCallbacks callbacks) {
        instance = callbacks;
    }


}
