// Stand-in for the Flutter engine's io.flutter.plugin.platform.PlatformViewsController (engine not
// served): no platform views are drawn; a() is the engine's release step for a controller.
package io.flutter.plugin.platform;

public class PlatformViewsController {
    public volatile boolean released;

    public static void a(PlatformViewsController controller) {
        controller.released = true;
    }
}
