/*
 * Receives the new scene name whenever the current scene changes.
 */
package app.scene;

public interface SceneChangedListener {
    void onSceneChanged(String newScene);
}
