// Stand-in for the Flutter engine's io.flutter.embedding.engine.FlutterEngineGroup (engine not
// served): makes engines and records the Dart entrypoint each one was started with.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngineGroup {
    public final Context context;

    public FlutterEngineGroup(Context context) {
        this.context = context;
    }

    public FlutterEngine createAndRunEngine(Context context, DartExecutor.DartEntrypoint entrypoint) {
        // Always a separate engine; Flutter's group spawns later engines from its first.
        FlutterEngine engine = new FlutterEngine(context);
        engine.getDartExecutor().executeDartEntrypoint(entrypoint);
        return engine;
    }
}
