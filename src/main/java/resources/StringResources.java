/*
 * Re-exports the app string ids for the company init error, the company network error and the QR
 * code error tip.
 */
package resources;

import com.tencent.ioa.R;

/**
 * string resources of the server page (app R).
 */
public final class StringResources {
    public static final int company_init_error = R.string.company_init_error;
    public static final int company_network_error = R.string.company_network_error;
    public static final int qrcode_error_tips = R.string.qrcode_error_tips;

    private StringResources() {
    }
}
