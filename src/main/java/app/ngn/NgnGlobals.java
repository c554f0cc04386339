/*
 * Holds the NGN engine's process-wide state in static fields and drives the start of the tunnel.
 * startEngine asks the system for VPN consent, then either opens the consent screen or starts
 * VpnService. publish records each engine state and passes it to the state listeners on the main
 * thread. The listener lists are copy-on-write, so they can be iterated while others register.
 * appContext must be set before startEngine runs, and it must be the FrameworkApplication, because
 * it is cast to register app-state listeners.
 */
package app.ngn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.core.VpnService;
import com.tencent.ngn.NGNBridge;
import com.tencent.ngn.NGNConfig;
import com.tencent.ngn.NGNCore;
import com.tencent.temm.basemodule.FrameworkApplication;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.activity.ActivityCallback;

/**
 * Process-wide state of the NGN engine: its state, the config and bridge handed to NGNCore.start,
 * the device facts and listeners, read by NGNCore, the VPN service and the engine callbacks.
 */
public final class NgnGlobals {

    public static final NgnGlobals instance = new NgnGlobals();

    /**
     * Volatile because publish writes it on the caller's thread while readers may be on other
     * threads; it starts as Idle.
     */
    public static volatile NGNCore.State state = NGNCore.State.Idle;
    public static volatile NGNConfig config;
    /**
     * Held weakly, so this static field does not keep the bridge reachable.
     */
    public static volatile WeakReference<NGNBridge> bridgeRef;
    public static Context appContext;
    /**
     * Copy-on-write lists let the loops below iterate without locking while listeners are added or
     * removed.
     */
    public static final List<NGNCore.PermissionStateListener> permissionListeners = new CopyOnWriteArrayList<>();
    public static final List<NGNCore.StateListener> stateListeners = new CopyOnWriteArrayList<>();
    public static String deviceName;
    public static String deviceModel;
    public static String systemVersion;
    public static String deviceId;
    public static boolean innerNet;
    public static volatile String policy;
    public static String userAgent;
    /**
     * The consent's answer: a page of the app resumes once the consent screen is gone; when the
     * consent is granted, the permission listeners learn it.
     */
    public static final ActivityCallback consentResult = new ActivityCallback() {
        @Override
        public void onActivityResumed(Activity activity) {
            // prepare returns null once consent exists; until then every resumed activity checks
            // again, and the callback stays registered.
            if (android.net.VpnService.prepare(appContext) == null) {
                ((FrameworkApplication) appContext).removeAppStateListener(this);
                // The callback removed itself just before this loop, so later resumes do not
                // announce Granted again.
                for (NGNCore.PermissionStateListener listener : permissionListeners) {
                    listener.onPermissionStateChanged(NGNCore.PermissionState.Granted);
                }
            }
        }
    };

    private NgnGlobals() {
    }

    public static Context appContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    public static Context currentContext() {
        return appContext;
    }

    /**
     * Starts the VPN service, which builds the tunnel. Without the user's VPN consent the system's
     * consent dialog is opened, the permission listeners learn that it is requested and the state
     * becomes Failed; once the user grants it, consentResult tells them. Each start drops the
     * consentResult of an earlier one, so that a consent given meanwhile outside the app starts
     * nothing later.
     */
    public static void startEngine() {
        // prepare returns an Intent for the consent screen when consent is missing, and null when
        // it has already been granted.
        Intent consent = android.net.VpnService.prepare(appContext);
        ((FrameworkApplication) appContext).removeAppStateListener(consentResult);
        if (consent != null) {
            // NEW_TASK is required because an application context, not an activity, starts the
            // screen.
            appContext.startActivity(consent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            for (NGNCore.PermissionStateListener listener : permissionListeners) {
                listener.onPermissionStateChanged(NGNCore.PermissionState.Request);
            }
            ((FrameworkApplication) appContext).regAppStateListener(consentResult);
            // Failed ends this attempt for the listeners; the tunnel comes up later through the
            // Granted notification, which NgnService's permission listener turns into a new start.
            publish(NGNCore.State.Failed);
            return;
        }
        publish(NGNCore.State.Connecting);
        // Connecting is published before the service is asked to start, so listeners see it first.
        appContext.startService(new Intent(appContext, VpnService.class));
    }

    /**
     * Stores the state, then tells each state listener on the main thread.
     */
    public static void publish(final NGNCore.State s) {
        // The field is written at once, so a reader sees the new state before any listener hears
        // of it.
        state = s;
        // A new main-thread Handler on each call, so listeners always run on the main thread and
        // never inside publish itself.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (NGNCore.StateListener listener : stateListeners) {
                    listener.onStateChanged(s);
                }
            }
        });
    }
}
