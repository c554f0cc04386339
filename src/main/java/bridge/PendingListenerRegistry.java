/*
 * One instance, created when the class loads, holds three plain maps from an Integer code to a
 * listener or lifecycle handler. Callers put and take entries directly; the class adds no logic of
 * its own.
 */
package bridge;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

import app.h5hook.ActivityLifecycleHandler;

/**
 * Listeners handed from IH5ContainerService.showDialog to the container page it starts, keyed by
 * the code that travels in the page's intent.
 */
public class PendingListenerRegistry {

    private static final PendingListenerRegistry INSTANCE = new PendingListenerRegistry();

    public final Map<Integer, View.OnClickListener> optionMenuListeners = new HashMap<>();
    public final Map<Integer, View.OnClickListener> backListeners = new HashMap<>();
    public final Map<Integer, ActivityLifecycleHandler> lifecycleHandlers = new HashMap<>();

    public static PendingListenerRegistry getInstance() {
        return INSTANCE;
    }
}
