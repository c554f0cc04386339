package imageres;

import com.tencent.ioa.R;

/**
 * string resources of the H5 container and web view (app R).
 */
public final class StringRes {
    public static final int preview_image = R.string.preview_image;
    public static final int save_image = R.string.save_image;
    public static final int cancel = R.string.cancel;

    private StringRes() {
    }
}
