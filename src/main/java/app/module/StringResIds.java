/*
 * Int aliases of the app's string resources, grouped by prefix: mtd_api_ for the four risk
 * categories, mtd_app_ for app risks, mtd_sys_ for system risks and mtd_wifi_ for network risks.
 * Each constant is read from R.string when the class initializes, so a resource that is renamed or
 * removed fails the build at its line here rather than in the screens that use it. The whole list
 * is sorted by name.
 */
package app.module;

import com.tencent.ioa.R;

/**
 * string resources of the threat scans (app R).
 */
public final class StringResIds {
    /**
     * The four mtd_api_ ids are the category titles: app, network, system and untrusted software.
     */
    public static final int mtd_api_app_risk = R.string.mtd_api_app_risk;
    public static final int mtd_api_network_risk = R.string.mtd_api_network_risk;
    public static final int mtd_api_system_risk = R.string.mtd_api_system_risk;
    public static final int mtd_api_untrusted_software = R.string.mtd_api_untrusted_software;
    /**
     * From here to mtd_app_spread the ids follow name order, so a new app-risk id goes in at its
     * alphabetical place.
     */
    public static final int mtd_app_charges = R.string.mtd_app_charges;
    public static final int mtd_app_control = R.string.mtd_app_control;
    public static final int mtd_app_damage_system = R.string.mtd_app_damage_system;
    public static final int mtd_app_deduction = R.string.mtd_app_deduction;
    public static final int mtd_app_fraud = R.string.mtd_app_fraud;
    public static final int mtd_app_not_official = R.string.mtd_app_not_official;
    public static final int mtd_app_other_risk = R.string.mtd_app_other_risk;
    public static final int mtd_app_privacy = R.string.mtd_app_privacy;
    public static final int mtd_app_risk_pre = R.string.mtd_app_risk_pre;
    public static final int mtd_app_rogue = R.string.mtd_app_rogue;
    public static final int mtd_app_spread = R.string.mtd_app_spread;
    /**
     * The two uninstall ids are a button label and its description text.
     */
    public static final int mtd_app_uninstall_btn = R.string.mtd_app_uninstall_btn;
    public static final int mtd_app_uninstall_desc = R.string.mtd_app_uninstall_desc;
    /**
     * The action ids of the network risks are mtd_close_wifi, mtd_disconnect,
     * mtd_http_proxy_cancel and, further down, mtd_vpn_cancel. Because of the name sort they are
     * spread through the class rather than kept beside the risks they belong to.
     */
    public static final int mtd_close_wifi = R.string.mtd_close_wifi;
    public static final int mtd_disconnect = R.string.mtd_disconnect;
    public static final int mtd_http_proxy_cancel = R.string.mtd_http_proxy_cancel;
    /**
     * The attack-frame risk has more parts than the other system risks: a _default, a description
     * split into _desc_pref and _desc_end, and a solve text whose name, mtd_sys_attack_solve_desc,
     * has no _frame.
     */
    public static final int mtd_sys_attack_frame = R.string.mtd_sys_attack_frame;
    public static final int mtd_sys_attack_frame_default = R.string.mtd_sys_attack_frame_default;
    public static final int mtd_sys_attack_frame_desc_end = R.string.mtd_sys_attack_frame_desc_end;
    public static final int mtd_sys_attack_frame_desc_pref = R.string.mtd_sys_attack_frame_desc_pref;
    public static final int mtd_sys_attack_solve_desc = R.string.mtd_sys_attack_solve_desc;
    /**
     * Developer mode, device manager, root, simulator, USB debug and vulnerable each come as a
     * title id with a _desc and a _solve_desc id; device manager also has a _default.
     */
    public static final int mtd_sys_developer_mode = R.string.mtd_sys_developer_mode;
    public static final int mtd_sys_developer_mode_desc = R.string.mtd_sys_developer_mode_desc;
    public static final int mtd_sys_developer_mode_solve_desc = R.string.mtd_sys_developer_mode_solve_desc;
    public static final int mtd_sys_device_mgr = R.string.mtd_sys_device_mgr;
    public static final int mtd_sys_device_mgr_default = R.string.mtd_sys_device_mgr_default;
    public static final int mtd_sys_device_mgr_desc = R.string.mtd_sys_device_mgr_desc;
    public static final int mtd_sys_device_mgr_solve_desc = R.string.mtd_sys_device_mgr_solve_desc;
    public static final int mtd_sys_root = R.string.mtd_sys_root;
    public static final int mtd_sys_root_desc = R.string.mtd_sys_root_desc;
    public static final int mtd_sys_root_solve_desc = R.string.mtd_sys_root_solve_desc;
    public static final int mtd_sys_simulator = R.string.mtd_sys_simulator;
    public static final int mtd_sys_simulator_desc = R.string.mtd_sys_simulator_desc;
    public static final int mtd_sys_simulator_solve_desc = R.string.mtd_sys_simulator_solve_desc;
    /**
     * mtd_sys_unknown_risk has no _desc or _solve_desc id of its own.
     */
    public static final int mtd_sys_unknown_risk = R.string.mtd_sys_unknown_risk;
    public static final int mtd_sys_usb_debug = R.string.mtd_sys_usb_debug;
    public static final int mtd_sys_usb_debug_desc = R.string.mtd_sys_usb_debug_desc;
    public static final int mtd_sys_usb_debug_solve_desc = R.string.mtd_sys_usb_debug_solve_desc;
    public static final int mtd_sys_vulnerable = R.string.mtd_sys_vulnerable;
    public static final int mtd_sys_vulnerable_desc = R.string.mtd_sys_vulnerable_desc;
    public static final int mtd_sys_vulnerable_solve_desc = R.string.mtd_sys_vulnerable_solve_desc;
    public static final int mtd_vpn_cancel = R.string.mtd_vpn_cancel;
    /**
     * Each mtd_wifi_ risk has a title and a description id. mtd_wifi_fake pairs with
     * mtd_wifi_fake_wifi_desc, and mtd_wifi_device_risk with mtd_wifi_attack_device_desc, instead
     * of the plain title plus _desc form, so a description id cannot be derived from its title's
     * name.
     */
    public static final int mtd_wifi_arp = R.string.mtd_wifi_arp;
    public static final int mtd_wifi_arp_desc = R.string.mtd_wifi_arp_desc;
    public static final int mtd_wifi_attack_device_desc = R.string.mtd_wifi_attack_device_desc;
    public static final int mtd_wifi_device_risk = R.string.mtd_wifi_device_risk;
    public static final int mtd_wifi_dns = R.string.mtd_wifi_dns;
    public static final int mtd_wifi_dns_desc = R.string.mtd_wifi_dns_desc;
    public static final int mtd_wifi_fake = R.string.mtd_wifi_fake;
    public static final int mtd_wifi_fake_wifi_desc = R.string.mtd_wifi_fake_wifi_desc;
    public static final int mtd_wifi_http_proxy = R.string.mtd_wifi_http_proxy;
    public static final int mtd_wifi_http_proxy_desc = R.string.mtd_wifi_http_proxy_desc;
    public static final int mtd_wifi_sslstrip = R.string.mtd_wifi_sslstrip;
    public static final int mtd_wifi_sslstrip_desc = R.string.mtd_wifi_sslstrip_desc;
    public static final int mtd_wifi_vpn = R.string.mtd_wifi_vpn;
    public static final int mtd_wifi_vpn_desc = R.string.mtd_wifi_vpn_desc;

    /**
     * Private constructor: the class holds only constants.
     */
    private StringResIds() {
    }
}
