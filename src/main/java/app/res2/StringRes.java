/*
 * Re-exports the R.string ids behind the app's notices as constants. They cover process-freeze
 * prompts, ticket expiry, NGN access, license and device-state cases, VPN and DNS failures,
 * network changes, update prompts and a channel name. Most NGN cases come as a pair, one
 * _dialog_content id and one _nt_content id, and a caller showing a case must pick the id that
 * matches how it presents it. Titles and button labels are separate ids, shared across cases. Each
 * field is an id, not text, so it is resolved through a Context.
 */
package app.res2;

import com.tencent.ioa.R;

/**
 * string resources of the notices (app R).
 */
public final class StringRes {
    /**
     * The process-freeze set has a title, content, confirm and cancel for the dialog, plus its own
     * _nt_ title and content, so the two forms can word the notice differently.
     */
    public static final int process_freeze_event_dialog_title = R.string.process_freeze_event_dialog_title;
    public static final int process_freeze_event_dialog_content = R.string.process_freeze_event_dialog_content;
    public static final int process_freeze_event_dialog_confirm = R.string.process_freeze_event_dialog_confirm;
    public static final int process_freeze_event_dialog_cancel = R.string.process_freeze_event_dialog_cancel;
    public static final int process_freeze_event_nt_title = R.string.process_freeze_event_nt_title;
    public static final int process_freeze_event_nt_content = R.string.process_freeze_event_nt_content;
    /**
     * Only a button label is re-exported for ticket expiry.
     */
    public static final int ticket_expire_dialog_ok_btn = R.string.ticket_expire_dialog_ok_btn;
    /**
     * These are two shared titles for the NGN access cases. ngn_access_block_url sits with them
     * but is not named as a title.
     */
    public static final int ngn_access_error_title = R.string.ngn_access_error_title;
    public static final int ngn_access_auth_title = R.string.ngn_access_auth_title;
    public static final int ngn_access_block_url = R.string.ngn_access_block_url;
    /**
     * From here on, each NGN case is a _dialog_content and _nt_content pair. Adding a case means
     * adding both ids here and both strings in the resources.
     */
    public static final int ngn_license_deny_dialog_content = R.string.ngn_license_deny_dialog_content;
    public static final int ngn_license_deny_nt_content = R.string.ngn_license_deny_nt_content;
    public static final int ngn_black_list_dialog_content = R.string.ngn_black_list_dialog_content;
    public static final int ngn_black_list_nt_content = R.string.ngn_black_list_nt_content;
    public static final int ngn_access_deny_dialog_content = R.string.ngn_access_deny_dialog_content;
    public static final int ngn_access_deny_nt_content = R.string.ngn_access_deny_nt_content;
    public static final int ngn_device_not_safe_dialog_content = R.string.ngn_device_not_safe_dialog_content;
    public static final int ngn_device_not_safe_nt_content = R.string.ngn_device_not_safe_nt_content;
    public static final int ngn_device_re_check_dialog_content = R.string.ngn_device_re_check_dialog_content;
    public static final int ngn_device_re_check_nt_content = R.string.ngn_device_re_check_nt_content;
    public static final int ngn_device_not_check_dialog_content = R.string.ngn_device_not_check_dialog_content;
    public static final int ngn_device_not_check_nt_content = R.string.ngn_device_not_check_nt_content;
    public static final int ngn_dynamic_deny_dialog_content = R.string.ngn_dynamic_deny_dialog_content;
    public static final int ngn_dynamic_deny_nt_content = R.string.ngn_dynamic_deny_nt_content;
    public static final int ngn_dynamic_auth_dialog_content = R.string.ngn_dynamic_auth_dialog_content;
    public static final int ngn_dynamic_auth_nt_content = R.string.ngn_dynamic_auth_nt_content;
    /**
     * These are button labels: one for license errors, one for the dynamic-auth confirm, and
     * dialog_cancel as a generic cancel.
     */
    public static final int ngn_license_error_confirm = R.string.ngn_license_error_confirm;
    public static final int ngn_dynamic_auth_confirm_btn_text = R.string.ngn_dynamic_auth_confirm_btn_text;
    public static final int dialog_cancel = R.string.dialog_cancel;
    /**
     * These are the update prompt ids. Its title id, update_dialog_title, is declared further down
     * with the connection-error ids.
     */
    public static final int update_dialog_content_default = R.string.update_dialog_content_default;
    public static final int update_dialog_ok_btn = R.string.update_dialog_ok_btn;
    public static final int update_dialog_cancel_btn = R.string.update_dialog_cancel_btn;
    public static final int ngn_network_change_dialog_content = R.string.ngn_network_change_dialog_content;
    public static final int ngn_network_change_nt_content = R.string.ngn_network_change_nt_content;
    public static final int ngn_gateway_dns_fail_dialog_content = R.string.ngn_gateway_dns_fail_dialog_content;
    public static final int ngn_gateway_dns_fail_nt_content = R.string.ngn_gateway_dns_fail_nt_content;
    public static final int ngn_vpn_unavailable_dialog_content = R.string.ngn_vpn_unavailable_dialog_content;
    public static final int ngn_vpn_unavailable_nt_content = R.string.ngn_vpn_unavailable_nt_content;
    public static final int ngn_vpn_dns_error_dialog_content = R.string.ngn_vpn_dns_error_dialog_content;
    public static final int ngn_vpn_dns_error_nt_content = R.string.ngn_vpn_dns_error_nt_content;
    public static final int ngn_vpn_interrupt_dialog_content = R.string.ngn_vpn_interrupt_dialog_content;
    public static final int ngn_vpn_interrupt_nt_content = R.string.ngn_vpn_interrupt_nt_content;
    /**
     * The connection-error set has a dialog title, confirm and cancel, plus an _nt_ title. No body
     * text id is named for it.
     */
    public static final int ngn_connect_error_dialog_title = R.string.ngn_connect_error_dialog_title;
    public static final int ngn_connect_error_dialog_confirm = R.string.ngn_connect_error_dialog_confirm;
    public static final int ngn_connect_error_dialog_cancel = R.string.ngn_connect_error_dialog_cancel;
    public static final int ngn_connect_error_nt_title = R.string.ngn_connect_error_nt_title;
    public static final int update_dialog_title = R.string.update_dialog_title;
    public static final int nt_ngn_channel_name = R.string.nt_ngn_channel_name;

    private StringRes() {
    }
}
