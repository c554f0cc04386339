/*
 * Exposes two of the app's string resource ids as constants in this package, under their resource
 * names.
 */
package strings;

import com.tencent.ioa.R;

/**
 * string resources of the server pick page and fingerprint setup (app R).
 */
public final class StringIds {
    public static final int pickhiqurl_loading_tips = R.string.pickhiqurl_loading_tips;
    public static final int set_finger_init_fail = R.string.set_finger_init_fail;

    private StringIds() {
    }
}
