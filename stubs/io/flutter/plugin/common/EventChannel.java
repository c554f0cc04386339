// Stand-in for the Flutter engine's io.flutter.plugin.common.EventChannel (engine not served):
// only the handler types that the app implements.
package io.flutter.plugin.common;

public final class EventChannel {

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    /**
     * Lacks Flutter's success, error and endOfStream methods.
     */
    public interface EventSink {
    }
}
