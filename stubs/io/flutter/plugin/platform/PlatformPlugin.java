// Stand-in for the Flutter engine's io.flutter.plugin.platform.PlatformPlugin (engine not served):
// ties an activity to the engine's platform channel until destroyed.
package io.flutter.plugin.platform;

import android.app.Activity;

import io.flutter.embedding.engine.systemchannels.PlatformChannel;

public class PlatformPlugin {
    public Activity activity;
    public PlatformChannel platformChannel;
    public PlatformPluginDelegate delegate;

    public PlatformPlugin(Activity activity, PlatformChannel platformChannel, PlatformPluginDelegate delegate) {
        this.activity = activity;
        this.platformChannel = platformChannel;
        this.delegate = delegate;
    }

    public void destroy() {
        activity = null;
        platformChannel = null;
        delegate = null;
    }

    public interface PlatformPluginDelegate {
    }
}
