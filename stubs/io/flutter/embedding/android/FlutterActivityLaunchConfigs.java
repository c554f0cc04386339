// Stand-in for the Flutter engine's io.flutter.embedding.android.FlutterActivityLaunchConfigs
// (engine not served): the extras a FlutterActivity is launched with.
package io.flutter.embedding.android;

public final class FlutterActivityLaunchConfigs {
    public static final String EXTRA_CACHED_ENGINE_ID = "cached_engine_id";
    public static final String EXTRA_BACKGROUND_MODE = "background_mode";

    public enum BackgroundMode {
        opaque,
        transparent
    }
}
