/*
 * Re-exports the collected_personal_info R.string id as a constant for code outside this package.
 */
package app.resources;

import com.tencent.ioa.R;

/**
 * string resources of the Flutter router (app R).
 */
public final class StringRes {
    public static final int collected_personal_info = R.string.collected_personal_info;

    private StringRes() {
    }
}
