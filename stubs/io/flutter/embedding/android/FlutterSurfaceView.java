// Stand-in for the Flutter engine's io.flutter.embedding.android.FlutterSurfaceView (engine not
// served): an empty surface, see-through when asked.
package io.flutter.embedding.android;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceView;

public class FlutterSurfaceView extends SurfaceView {
    public final boolean renderTransparently;

    public FlutterSurfaceView(Context context, boolean renderTransparently) {
        super(context);
        this.renderTransparently = renderTransparently;
        if (renderTransparently) {
            getHolder().setFormat(PixelFormat.TRANSPARENT);
            setZOrderOnTop(true);
        }
    }
}
