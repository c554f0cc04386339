/*
 * Holds the app's R string id for the default watermark. It is never instantiated.
 */
package h5lib;

import com.tencent.ioa.R;

/**
 * string resources of the H5 container and web view (app R).
 */
public final class StringRes2 {
    public static final int default_watermark = R.string.default_watermark;

    private StringRes2() {
    }
}
