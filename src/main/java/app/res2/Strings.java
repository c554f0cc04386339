/*
 * Re-exports the company_network_error R.string id as a constant.
 */
package app.res2;

import com.tencent.ioa.R;

/**
 * string resources (app R).
 */
public final class Strings {
    public static final int company_network_error = R.string.company_network_error;

    private Strings() {
    }
}
