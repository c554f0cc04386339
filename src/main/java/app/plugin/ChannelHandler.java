/*
 * Gives the delegate of a plugin handler a default no-op response to each lifecycle step of its
 * host activity. onCreate and onDestroy each fan out into finer hooks in a fixed order. Subclasses
 * can therefore register observers after attach, and those observers are removed before the final
 * clean-up.
 */
package app.plugin;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * The delegate of a {@link PluginHandler}: it receives the lifecycle of the Flutter activity that
 * hosts the channel and holds {@link #plugin}, the handler it belongs to. Subclasses override the
 * hooks they need; the attach hooks run from onCreate, the detach hooks from onDestroy.
 */
public class ChannelHandler<P extends PluginHandler> {
    /** The plugin handler that owns this delegate; set when the handler is attached. */
    public P plugin;

    public void onCreate(@Nullable Bundle state) {
        // onAttach runs before bindObservers, so the observers can rely on whatever attach set up.
        onAttach(state);
        bindObservers(state);
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        // The teardown order is detach, then observers, then the result observer, with onCleared
        // last, so every observer is already removed when onCleared releases state.
        onDetach();
        unbindObservers();
        unregisterResultObserver();
        onCleared();
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    }

    /**
     * Returns true when the back press is consumed.
     */
    public boolean onBackPressed() {
        // Returning false leaves the back press for the host activity to handle.
        return false;
    }

    /** Hook: the host activity is created. */
    public void onAttach(@Nullable Bundle state) {
    }

    /** Hook: the host activity is created (observers to register). */
    public void bindObservers(@Nullable Bundle state) {
    }

    /** Hook: the host activity is destroyed. */
    public void onDetach() {
    }

    /** Hook: the host activity is destroyed (observers to remove). */
    public void unbindObservers() {
    }

    /** Hook: the host activity is destroyed (result observer to remove). */
    public void unregisterResultObserver() {
    }

    /** Hook: the host activity is destroyed (state to release). */
    public void onCleared() {
    }
}
