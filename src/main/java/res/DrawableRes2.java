/*
 * Re-exposes the app's drawable ids under their R names in one place. The fields only copy ids, so
 * changing an image means changing the drawable resource, not this class.
 */
package res;

import com.tencent.ioa.R;

/**
 * drawable resources of the H5 container and web view (app R).
 */
public final class DrawableRes2 {
    /**
     * Media icons: camera and gallery, then a single and a plural form each for video and audio.
     */
    public static final int camera = R.drawable.camera;
    public static final int gallery = R.drawable.gallery;
    public static final int video = R.drawable.video;
    public static final int videos = R.drawable.videos;
    public static final int audio = R.drawable.audio;
    public static final int audios = R.drawable.audios;
    /**
     * Toolbar and navigation icons for more, close, back and forward, with separate bar_back and
     * bar_close variants.
     */
    public static final int ic_more_dark = R.drawable.ic_more_dark;
    public static final int ic_close_dark = R.drawable.ic_close_dark;
    public static final int icon_back = R.drawable.icon_back;
    public static final int icon_forward = R.drawable.icon_forward;
    public static final int bar_back = R.drawable.bar_back;
    public static final int bar_close = R.drawable.bar_close;
    /**
     * From here on the ids are named for risk and safe states; each has its own resource, so risk
     * and safe images can be changed separately.
     */
    public static final int app_risk = R.drawable.app_risk;
    public static final int header_risk_gradual_bg = R.drawable.header_risk_gradual_bg;
    public static final int header_safe_gradual_bg = R.drawable.header_safe_gradual_bg;
    public static final int ic_software_security = R.drawable.ic_software_security;
    public static final int ic_software_security_risk = R.drawable.ic_software_security_risk;
    /**
     * Three footer icons, graded high, low and mid.
     */
    public static final int main_footer_ic_high = R.drawable.main_footer_ic_high;
    public static final int main_footer_ic_low = R.drawable.main_footer_ic_low;
    public static final int main_footer_ic_mid = R.drawable.main_footer_ic_mid;
    /**
     * Paired risk and safe icons for app, net and system; the system pair is named
     * main_ic_sys_safe and main_ic_system_risk.
     */
    public static final int main_ic_app_risk = R.drawable.main_ic_app_risk;
    public static final int main_ic_app_safe = R.drawable.main_ic_app_safe;
    public static final int main_ic_net_risk = R.drawable.main_ic_net_risk;
    public static final int main_ic_net_safe = R.drawable.main_ic_net_safe;
    public static final int main_ic_sys_safe = R.drawable.main_ic_sys_safe;
    public static final int main_ic_system_risk = R.drawable.main_ic_system_risk;
    public static final int net_risk = R.drawable.net_risk;
    public static final int scan_result_safe = R.drawable.scan_result_safe;
    public static final int system_risk = R.drawable.system_risk;

    private DrawableRes2() {
    }
}
