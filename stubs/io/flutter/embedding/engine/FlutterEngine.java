// Stand-in for the Flutter engine's io.flutter.embedding.engine.FlutterEngine (engine not served):
// no Dart runs; it holds the messenger (DartExecutor) and the system channels that the app uses.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.systemchannels.LifecycleChannel;
import io.flutter.embedding.engine.systemchannels.PlatformChannel;
import io.flutter.plugin.localization.LocalizationPlugin;

public class FlutterEngine {
    public final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final LifecycleChannel lifecycleChannel = new LifecycleChannel();
    private final PlatformChannel platformChannel = new PlatformChannel(dartExecutor);
    private final LocalizationPlugin localizationPlugin = new LocalizationPlugin();

    /**
     * Loads and attaches no native engine, unlike Flutter's constructor, so the messenger reaches
     * no Dart code.
     */
    public FlutterEngine(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public LifecycleChannel getLifecycleChannel() {
        return lifecycleChannel;
    }

    public PlatformChannel getPlatformChannel() {
        return platformChannel;
    }

    public LocalizationPlugin getLocalizationPlugin() {
        return localizationPlugin;
    }
}
