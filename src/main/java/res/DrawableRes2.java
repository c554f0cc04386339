package res;

import com.tencent.ioa.R;

/**
 * drawable resources of the H5 container and web view (app R).
 */
public final class DrawableRes2 {
    public static final int camera = R.drawable.camera;
    public static final int gallery = R.drawable.gallery;
    public static final int video = R.drawable.video;
    public static final int videos = R.drawable.videos;
    public static final int audio = R.drawable.audio;
    public static final int audios = R.drawable.audios;
    public static final int ic_more_dark = R.drawable.ic_more_dark;
    public static final int ic_close_dark = R.drawable.ic_close_dark;
    public static final int icon_back = R.drawable.icon_back;
    public static final int icon_forward = R.drawable.icon_forward;
    public static final int bar_back = R.drawable.bar_back;
    public static final int bar_close = R.drawable.bar_close;

    private DrawableRes2() {
    }
}
