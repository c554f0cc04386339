/*
 * Groups one Flutter activity with its plugin handlers; the weak reference lets the activity be
 * collected while the holder still lives, and both maps are the same object.
 */
package app.registry;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import app.plugin.PluginHandler;

/**
 * What a Flutter activity shares with the plugin handlers attached to it: the activity and the
 * handlers, keyed by class name.
 */
public class ActivityHolder {
    public WeakReference<Activity> activityRef;
    public final HashMap<String, PluginHandler> moduleMap = new HashMap<>();
    /** The same map as {@link #moduleMap}. */
    public final HashMap<String, PluginHandler> plugins = moduleMap;
}
