// Stand-in for the Flutter engine's io.flutter.embedding.engine.systemchannels.PlatformChannel
// (engine not served): the engine's platform channel, handed to PlatformPlugin.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.embedding.engine.dart.DartExecutor;

public class PlatformChannel {
    public final MethodChannel channel;

    public PlatformChannel(DartExecutor dartExecutor) {
        // Sets no handler on the channel, unlike Flutter's.
        channel = new MethodChannel(dartExecutor, "flutter/platform");
    }
}
