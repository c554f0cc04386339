/*
 * Static hooks for attaching frame-consumed and trim-memory listeners to a Flutter surface texture
 * entry; both bodies are empty, so the entry and listener are ignored.
 */
package flutter.texture;

import androidx.annotation.Nullable;

import io.flutter.view.TextureRegistry;

public final class SurfaceTextureListeners {

    // No-op default.
    public static void setFrameConsumedListener(TextureRegistry.SurfaceTextureEntry entry, @Nullable TextureRegistry.OnFrameConsumedListener listener) {
    }

    // No-op default.
    public static void setTrimMemoryListener(TextureRegistry.SurfaceTextureEntry entry, @Nullable TextureRegistry.OnTrimMemoryListener listener) {
    }
}
