// Stand-in for the Flutter engine's io.flutter.embedding.engine.loader.FlutterLoader (engine not
// served): names the folder of the app's Flutter assets; nothing is loaded.
package io.flutter.embedding.engine.loader;

public final class FlutterLoader {
    public static final String APP_BUNDLE_PATH = "flutter_assets";

    public String findAppBundlePath() {
        return APP_BUNDLE_PATH;
    }
}
