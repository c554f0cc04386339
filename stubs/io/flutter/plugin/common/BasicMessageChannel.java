// Stand-in for the Flutter engine's io.flutter.plugin.common.BasicMessageChannel (engine not served):
// only the handler and reply types that the app implements.
package io.flutter.plugin.common;

/**
 * Not generic and cannot send, unlike Flutter's.
 */
public final class BasicMessageChannel {

    public interface MessageHandler {
        void onMessage(Object message, Reply reply);
    }

    public interface Reply {
        void reply(Object reply);
    }
}
