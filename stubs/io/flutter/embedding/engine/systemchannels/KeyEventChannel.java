// Stand-in for the Flutter engine's io.flutter.embedding.engine.systemchannels.KeyEventChannel
// (engine not served): the key-event answer handler and the engine's reply step a(), which reads
// the framework's "handled" answer and passes it on.
package io.flutter.embedding.engine.systemchannels;

import java.util.Map;

public class KeyEventChannel {

    public static void a(EventResponseHandler handler, Object message) {
        Object handled = message instanceof Map ? ((Map<?, ?>) message).get("handled") : message;
        handler.onFrameworkResponse(Boolean.TRUE.equals(handled));
    }

    public interface EventResponseHandler {
        void onFrameworkResponse(boolean isEventHandled);
    }
}
