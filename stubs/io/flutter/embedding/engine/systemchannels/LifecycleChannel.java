// Stand-in for the Flutter engine's io.flutter.embedding.engine.systemchannels.LifecycleChannel
// (engine not served): keeps the app lifecycle state last told to Dart.
package io.flutter.embedding.engine.systemchannels;

public class LifecycleChannel {
    public volatile String state = "AppLifecycleState.detached";

    /**
     * Sends nothing to Dart; only records the state.
     */
    public void appIsResumed() {
        state = "AppLifecycleState.resumed";
    }

    public void appIsDetached() {
        state = "AppLifecycleState.detached";
    }
}
