/*
 * A FlutterView that renders through a transparent FlutterSurfaceView and remembers the engine it
 * was built for. When removed from its window while a detach listener is set, it reports the app
 * as detached to the engine of NewEngineDialog.currentView, detaches that view from its engine and
 * clears the shared field.
 */
package com.tencent.ioa.main.flutter.dialog;

import android.app.Activity;

import io.flutter.embedding.android.FlutterSurfaceView;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;

public class IOAFlutterView extends FlutterView {

    /**
     * Only whether this is null matters; the interface has no methods.
     */
    public OnDetachedFromWindowListener detachListener;

    public final FlutterEngine flutterEngine;

    public IOAFlutterView(Activity activity, FlutterEngine engine) {
        super(activity, new FlutterSurfaceView(activity, true));
        flutterEngine = engine;
    }

    public void setOnDetachedFromWindowListener(OnDetachedFromWindowListener listener) {
        detachListener = listener;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void onDetachedFromWindow() {
        // Acts on the shared NewEngineDialog.currentView rather than this instance, so the view
        // dialogs show in is freed when it leaves the window.
        if(detachListener != null) {
            // 从弹窗引擎上分离当前弹窗View
            IOAFlutterView view = NewEngineDialog.currentView;
            view.flutterEngine.getLifecycleChannel().appIsDetached();
            view.detachFromFlutterEngine();
            NewEngineDialog.currentView = null;
        }
        // The engine work is done before the superclass detach runs.
        super.onDetachedFromWindow();
    }

    public interface OnDetachedFromWindowListener {

    }

}
