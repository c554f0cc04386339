// Stand-in for the Flutter engine's io.flutter.embedding.android.FlutterActivity (engine not
// served): an Activity whose content is an empty FlutterView on the engine named in its intent.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.platform.PlatformPlugin;

public class FlutterActivity extends Activity implements PlatformPlugin.PlatformPluginDelegate {
    public FlutterEngine flutterEngine;
    public FlutterView flutterView;

    /**
     * Uses the cached engine that the intent names (it must be cached), else a new engine on the
     * "main" entrypoint.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String engineId = getIntent().getStringExtra(FlutterActivityLaunchConfigs.EXTRA_CACHED_ENGINE_ID);
        if (engineId != null) {
            flutterEngine = FlutterEngineCache.getInstance().get(engineId);
            if (flutterEngine == null) {
                throw new IllegalStateException("The requested cached FlutterEngine did not exist: " + engineId);
            }
        } else {
            flutterEngine = new FlutterEngine(this);
            flutterEngine.getDartExecutor().executeDartEntrypoint(new DartExecutor.DartEntrypoint(
                    FlutterInjector.instance().flutterLoader().findAppBundlePath(), "main"));
        }
        boolean transparent = FlutterActivityLaunchConfigs.BackgroundMode.transparent.name()
                .equals(getIntent().getStringExtra(FlutterActivityLaunchConfigs.EXTRA_BACKGROUND_MODE));
        // Always a FlutterSurfaceView, set see-through when asked; Flutter's activity renders a
        // transparent background through a FlutterTextureView instead.
        flutterView = new FlutterView(this, new FlutterSurfaceView(this, transparent));
        setContentView(flutterView);
        flutterView.attachToFlutterEngine(flutterEngine);
        providePlatformPlugin(this, flutterEngine);
    }

    /**
     * Only resume and detach reach the lifecycle channel here; Flutter's activity also reports
     * inactive and paused from onPause and onStop.
     */
    @Override
    public void onResume() {
        super.onResume();
        flutterEngine.getLifecycleChannel().appIsResumed();
    }

    @Override
    public void onDestroy() {
        detachFromFlutterEngine();
        super.onDestroy();
    }

    public void detachFromFlutterEngine() {
        flutterView.detachFromFlutterEngine();
        flutterEngine.getLifecycleChannel().appIsDetached();
    }

    public PlatformPlugin providePlatformPlugin(Activity activity, FlutterEngine flutterEngine) {
        return new PlatformPlugin(activity, flutterEngine.getPlatformChannel(), this);
    }

    /**
     * Builds the intent of a FlutterActivity class on a cached engine.
     */
    public static class CachedEngineIntentBuilder {
        public final Class<? extends FlutterActivity> activityClass;
        public final String cachedEngineId;
        public FlutterActivityLaunchConfigs.BackgroundMode backgroundMode = FlutterActivityLaunchConfigs.BackgroundMode.opaque;

        public CachedEngineIntentBuilder(Class<? extends FlutterActivity> activityClass, String engineId) {
            this.activityClass = activityClass;
            this.cachedEngineId = engineId;
        }

        public CachedEngineIntentBuilder backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode backgroundMode) {
            this.backgroundMode = backgroundMode;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, activityClass)
                    .putExtra(FlutterActivityLaunchConfigs.EXTRA_CACHED_ENGINE_ID, cachedEngineId)
                    .putExtra(FlutterActivityLaunchConfigs.EXTRA_BACKGROUND_MODE, backgroundMode.name());
        }
    }
}
