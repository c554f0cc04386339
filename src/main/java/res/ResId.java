/*
 * Re-exposes the app view ids of the risk pages under their R names, so views are found through
 * this class and not through R. It has only static fields and a private constructor.
 */
package res;

import com.tencent.ioa.R;

/**
 * view ids of the MTD pages (app R).
 */
public final class ResId {
    /**
     * One app-risk list row: its button, icon, risk name, description and suggestion text, all
     * prefixed app_risk_item_.
     */
    public static final int app_risk_item_btn = R.id.app_risk_item_btn;
    public static final int app_risk_item_ic = R.id.app_risk_item_ic;
    public static final int app_risk_item_risk_desc = R.id.app_risk_item_risk_desc;
    public static final int app_risk_item_risk_name = R.id.app_risk_item_risk_name;
    public static final int app_risk_item_solve_suggestion = R.id.app_risk_item_solve_suggestion;
    /**
     * The mDividerView, mMainView, mRecyclerView and mScanning ids keep their R names exactly as
     * written, m prefix included, so they must match the layout files as spelled.
     */
    public static final int mDividerView = R.id.mDividerView;
    public static final int mMainView = R.id.mMainView;
    public static final int mRecyclerView = R.id.mRecyclerView;
    public static final int mScanningLayout = R.id.mScanningLayout;
    public static final int mScanningView = R.id.mScanningView;
    /**
     * The main_ ids cover the main page: the risk type title, description and icon, the footer
     * link and icon, the header animations and risk count, and the scan button, progress and
     * scanning text.
     */
    public static final int main_des_risk_type = R.id.main_des_risk_type;
    public static final int main_footer_goto = R.id.main_footer_goto;
    public static final int main_footer_risk_ic = R.id.main_footer_risk_ic;
    public static final int main_header_risk_anim = R.id.main_header_risk_anim;
    public static final int main_header_risk_num = R.id.main_header_risk_num;
    public static final int main_header_safe_anim = R.id.main_header_safe_anim;
    public static final int main_ic_risk_type = R.id.main_ic_risk_type;
    public static final int main_scan_btn_layout = R.id.main_scan_btn_layout;
    public static final int main_scan_btn_text = R.id.main_scan_btn_text;
    public static final int main_scan_progress = R.id.main_scan_progress;
    public static final int main_scanning_des = R.id.main_scanning_des;
    public static final int main_scanning_header_text = R.id.main_scanning_header_text;
    public static final int main_title_risk_type = R.id.main_title_risk_type;
    /**
     * The mtd_app_ ids: two footer parameters, the header background, title and subtitle, a
     * progress bar and its text, and a scanning animation.
     */
    public static final int mtd_app_footer_param1 = R.id.mtd_app_footer_param1;
    public static final int mtd_app_footer_param2 = R.id.mtd_app_footer_param2;
    public static final int mtd_app_header_bg = R.id.mtd_app_header_bg;
    public static final int mtd_app_header_subtitle = R.id.mtd_app_header_subtitle;
    public static final int mtd_app_header_title = R.id.mtd_app_header_title;
    public static final int mtd_app_progress_bar = R.id.mtd_app_progress_bar;
    public static final int mtd_app_progress_text = R.id.mtd_app_progress_text;
    public static final int mtd_app_scanning_anim = R.id.mtd_app_scanning_anim;
    /**
     * Two main-page scanning ids and the title bar icon share the mtd_main_ prefix.
     */
    public static final int mtd_main_scanning = R.id.mtd_main_scanning;
    public static final int mtd_main_scanning_anim = R.id.mtd_main_scanning_anim;
    public static final int mtd_main_view_titlebar_icon = R.id.mtd_main_view_titlebar_icon;
    /**
     * The mtd_net_ ids: footer name, IP, security and strength, header title and subtitle, and a
     * scanning animation.
     */
    public static final int mtd_net_footer_ip = R.id.mtd_net_footer_ip;
    public static final int mtd_net_footer_name = R.id.mtd_net_footer_name;
    public static final int mtd_net_footer_security = R.id.mtd_net_footer_security;
    public static final int mtd_net_footer_strength = R.id.mtd_net_footer_strength;
    public static final int mtd_net_header_subtitle = R.id.mtd_net_header_subtitle;
    public static final int mtd_net_header_title = R.id.mtd_net_header_title;
    public static final int mtd_net_scanning_anim = R.id.mtd_net_scanning_anim;
    /**
     * The mtd_sys_ ids: footer version, header title and subtitle, and a scanning animation. Each
     * of the three pages has its own header and animation ids, so changing one layout does not
     * affect the others.
     */
    public static final int mtd_sys_footer_version = R.id.mtd_sys_footer_version;
    public static final int mtd_sys_header_subtitle = R.id.mtd_sys_header_subtitle;
    public static final int mtd_sys_header_title = R.id.mtd_sys_header_title;
    public static final int mtd_sys_scanning_anim = R.id.mtd_sys_scanning_anim;

    private ResId() {
    }
}
