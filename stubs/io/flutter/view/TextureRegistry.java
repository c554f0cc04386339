// Stand-in for the Flutter engine's io.flutter.view.TextureRegistry (engine not served): the types
// only; no textures are drawn.
package io.flutter.view;

public interface TextureRegistry {

    interface SurfaceTextureEntry {
    }

    interface OnFrameConsumedListener {
    }

    interface OnTrimMemoryListener {
    }
}
