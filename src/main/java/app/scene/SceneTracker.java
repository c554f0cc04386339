package app.scene;

import android.app.Activity;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tracks the current scene.
 */
public class SceneTracker {

    /**
     * Single shared tracker. getCurrentScene always reads this instance.
     */
    public static final SceneTracker INSTANCE = new SceneTracker();

    public WeakReference<Activity> activityRef = null;
    /**
     * Starts as an empty string rather than null, so scene comparisons work before any activity is
     * seen.
     */
    public String simpleClassName = "";
    public String className = "";
    public String customScene = "";

    // The pointer to the newest history. It starts from -1. Each time new page gets created, it
    // will be advanced by 1. The only exception is: when current scene is set to the same value,
    // it won't be advanced.
    public int historyIndex = -1;
    // The page history.
    public final String[] sceneHistory = new String[10];

    public String currentScene = "";

    /**
     * Copy-on-write sets allow listeners to change during notification and ignore duplicate
     * registrations.
     */
    public final CopyOnWriteArraySet<SceneHistoryListener> sceneHistoryListeners = new CopyOnWriteArraySet<>();
    public final CopyOnWriteArraySet<SceneChangedListener> sceneListeners = new CopyOnWriteArraySet<>();

    public SceneTracker() {
        // Slots start as empty strings, not null.
        Arrays.fill(sceneHistory, "");
    }

    /**
     * Get current scene
     * @return the scene will be reported.
     */
    public static String getCurrentScene() {
        return TextUtils.isEmpty(INSTANCE.customScene)
                ? INSTANCE.simpleClassName
                : INSTANCE.customScene;
    }


    public void recordScene(String scene) {
        // There is nothing to compare with until the first scene is recorded.
        if (!(historyIndex < 0)) {
            if (TextUtils.equals(scene, sceneHistory[historyIndex])) {
                // The current scene is the same as top of the history. Ignored.
                return;
            }
        }
        // Wraps after 10 entries and overwrites the oldest. For example, index 9 advances to 0.
        historyIndex = (historyIndex + 1) % sceneHistory.length;
        sceneHistory[historyIndex] = scene;
    }

    public void notifySceneChanged() {
        String scene = TextUtils.isEmpty(customScene)
                ? simpleClassName
                : customScene;
        // Listeners fire only when the effective scene actually changes.
        if (TextUtils.equals(scene, currentScene)) {
            return;
        }
        currentScene = scene;
        Iterator<SceneChangedListener> it = sceneListeners.iterator();
        while (it.hasNext()) {
            it.next().onSceneChanged(scene);
        }
    }

    public void updateActivity(Activity activity) {
        WeakReference<Activity> ref = this.activityRef;
        // The same live activity is ignored. A cleared weak reference counts as a new activity.
        if (activity != null && (ref == null || ref.get() != activity)) {
            this.activityRef = new WeakReference<>(activity);
            this.className = activity.getClass().getName();
            this.simpleClassName = activity.getClass().getSimpleName();
            // The class name is recorded only while no custom scene is set.
            if (!!TextUtils.isEmpty(customScene)) {
                recordScene(className);
            }
            // Runs after the names are updated, so listeners see the new scene.
            notifySceneChanged();
        }
    }
}
