/*
 * Keeps process-wide Flutter state: one shared engine group, one method channel, and engines
 * cached by name. createAndCacheEngine starts an engine whose Dart entrypoint function has the
 * same name as its cache key. getMainEngine therefore returns non-null only after an engine for
 * "main" has been created. engineGroup must be assigned before any engine is created.
 */
package app.startup;

import android.content.Context;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.FlutterEngineGroup;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.plugin.common.MethodChannel;

public class FlutterEngineHolder
{
	public static FlutterEngineGroup engineGroup;
	public static MethodChannel channel;

	public static FlutterEngine getMainEngine()
	{
		return FlutterEngineCache.getInstance().get("main");
	}

	public static void createAndCacheEngine(Context context, String engineId)
	{
		FlutterInjector injector = FlutterInjector.instance();
		FlutterLoader flutterLoader = injector.flutterLoader();
		String path = flutterLoader.findAppBundlePath();

		DartExecutor.DartEntrypoint dartEntryPoint = new DartExecutor.DartEntrypoint(path, engineId);

		// Engines made from one group share resources with each other; a null engineGroup throws
		// here.
		FlutterEngine flutterEngine = engineGroup.createAndRunEngine(context, dartEntryPoint);
		FlutterEngineCache.getInstance().put(engineId, flutterEngine);
	}
}
