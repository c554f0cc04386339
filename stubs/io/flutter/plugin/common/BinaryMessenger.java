// Stand-in for the Flutter engine's io.flutter.plugin.common.BinaryMessenger (engine not served):
// the app's channels talk to the Dart side through it, as method calls rather than encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /**
     * Sets the handler that answers the calls Dart sends on the channel; null removes it.
     */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /**
     * Sends a call from the app to Dart on the channel; the Dart side answers through callback,
     * which may be null.
     */
    void send(String channel, MethodCall call, MethodChannel.Result callback);
}
