/*
 * Static hook for binding a texture id in a registry; its body does nothing.
 */
package flutter.texture;

import io.flutter.view.TextureRegistry;

public final class TextureHelper {

    // No-op default.
    public static void bindTexture(TextureRegistry registry, int textureId) {
    }
}
