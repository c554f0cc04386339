/*
 * Told when a scene name is added to or removed from the scene history.
 */
package app.scene;

public interface SceneHistoryListener {
    void onSceneAdded(String scene);

    void onSceneRemoved(String scene);
}
