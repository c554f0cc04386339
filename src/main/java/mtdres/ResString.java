/*
 * Re-exposes the two app string ids for the scan-state header title and subtitle; the private
 * constructor blocks instances.
 */
package mtdres;

import com.tencent.ioa.R;

/**
 * strings of the system-risk page (app R).
 */
public final class ResString {
    public static final int sys_header_subtitle_scan = R.string.sys_header_subtitle_scan;
    public static final int sys_header_title_scan = R.string.sys_header_title_scan;

    private ResString() {
    }
}
