// Stand-in for the Flutter engine's io.flutter.embedding.android.FlutterView (engine not served):
// an empty view holding its surface, attached to an engine while it shows it. Draws nothing.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterView extends FrameLayout {
    public final FlutterSurfaceView surfaceView;
    public FlutterEngine attachedEngine;

    public FlutterView(Context context, FlutterSurfaceView surfaceView) {
        super(context);
        this.surfaceView = surfaceView;
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void attachToFlutterEngine(FlutterEngine engine) {
        // Only records the engine; Flutter's view also connects its surface and input to the
        // engine.
        attachedEngine = engine;
    }

    public void detachFromFlutterEngine() {
        attachedEngine = null;
    }
}
