/*
 * Re-exports the app's string resource ids for the camera, image, video and audio titles as
 * constants, so callers can reach them through this class instead of R.
 */
package res;

import com.tencent.ioa.R;

/**
 * string resources of the H5 container and web view (app R).
 */
public final class StringRes2 {
    public static final int title_camera = R.string.title_camera;
    public static final int title_image = R.string.title_image;
    public static final int title_video = R.string.title_video;
    public static final int title_videos = R.string.title_videos;
    public static final int title_audio = R.string.title_audio;
    public static final int title_audios = R.string.title_audios;

    private StringRes2() {
    }
}
