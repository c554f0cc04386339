/*
 * A template base for application modules: each of the three lifecycle entry points runs a fixed
 * sequence of empty hooks, and subclasses override only the hooks they need. Memory and
 * configuration callbacks are single empty hooks with no sequence of their own.
 */
package module;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Base of the modules that TApplication creates from the registered agents and to which it
 * forwards the application's lifecycle. Each module overrides the hooks it needs: the Context
 * ones run from attachBaseContext, the others from onCreate and onTerminate, in the order below;
 * the memory and configuration callbacks are forwarded as they come.
 */
public class BaseModule {

    /**
     * A subclass that overrides this entry point instead of a hook skips both hooks unless it
     * calls super.
     */
    public void attachBaseContext(Context base) {
        init(base);
        initLoginFlow(base);
    }

    /**
     * A hook can rely on the earlier hooks of the same module having run; for example, initModule
     * runs after recordInstallTime.
     */
    public void onCreate() {
        setup();
        loadLicenses();
        recordInstallTime();
        initModule();
    }

    /**
     * Like the other entry points, overriding this without calling super skips onAppTerminate.
     */
    public void onTerminate() {
        onAppTerminate();
    }

    /** Hook: the application's base context is attached. */
    public void init(Context context) {
    }

    /** Hook: the application's base context is attached (login flow set-up). */
    public void initLoginFlow(Context context) {
    }

    /** Hook: the application is created. */
    public void setup() {
    }

    /** Hook: the application is created (licence loading). */
    public void loadLicenses() {
    }

    /** Hook: the application is created (install time bookkeeping). */
    public void recordInstallTime() {
    }

    /** Hook: the application is created (module services). */
    public void initModule() {
    }

    /** Hook: the application terminates. */
    public void onAppTerminate() {
    }

    /** Forwarded from the application's onTrimMemory. */
    public void onTrimMemory(int level) {
    }

    /** Forwarded from the application's onLowMemory. */
    public void onLowMemory() {
    }

    /** Forwarded from the application's onConfigurationChanged. */
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
