// Stand-in for the Flutter engine's io.flutter.embedding.android.KeyChannelResponder (engine not
// served): a() is the engine's step passing the framework's answer to the key callback.
package io.flutter.embedding.android;

public class KeyChannelResponder {

    public static void a(KeyboardManager.Responder.OnKeyEventHandledCallback callback, boolean handled) {
        callback.onKeyEventHandled(handled);
    }
}
