// Stand-in for the Flutter engine's io.flutter.embedding.android.KeyboardManager (engine not
// served): the key responder's callback type.
package io.flutter.embedding.android;

public class KeyboardManager {

    /**
     * Lacks Flutter's handleEvent method.
     */
    public interface Responder {

        interface OnKeyEventHandledCallback {
            void onKeyEventHandled(boolean canHandleEvent);
        }
    }
}
