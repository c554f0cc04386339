/*
 * Re-exports the R.string ids used by the privacy, permission and device-information screens as
 * constants. Each field holds a resource id, not the text, so a caller still resolves it through a
 * Context or Resources. Each constant is read from R, so removing or renaming a string resource
 * makes this class fail to compile.
 */
package app.res;

import com.tencent.ioa.R;

/**
 * string resources of the privacy and diagnosis lists (app R).
 */
public final class StringResources {
    public static final int account = R.string.account;
    public static final int android_id = R.string.android_id;
    /**
     * Permission entries come in pairs: a title id and a matching _remark id. storage_permission
     * has no remark id here.
     */
    public static final int camera_permission = R.string.camera_permission;
    public static final int camera_permission_remark = R.string.camera_permission_remark;
    public static final int copy_success = R.string.copy_success;
    public static final int guid = R.string.guid;
    public static final int important_permission_tip = R.string.important_permission_tip;
    public static final int location_permission = R.string.location_permission;
    public static final int location_permission_remark = R.string.location_permission_remark;
    public static final int mac_address = R.string.mac_address;
    public static final int model_name = R.string.model_name;
    public static final int ngn_diagnosis_instruction = R.string.ngn_diagnosis_instruction;
    public static final int onclick_copy = R.string.onclick_copy;
    public static final int permission_manager = R.string.permission_manager;
    public static final int phone = R.string.phone;
    public static final int privacy_policy = R.string.privacy_policy;
    public static final int related_agreements = R.string.related_agreements;
    public static final int request_external_storage_perm_dialog_text = R.string.request_external_storage_perm_dialog_text;
    public static final int software_license_agreement = R.string.software_license_agreement;
    public static final int storage_permission = R.string.storage_permission;
    public static final int system_name = R.string.system_name;
    public static final int system_version = R.string.system_version;
    public static final int third_info_sharing_checklist = R.string.third_info_sharing_checklist;
    public static final int view_personal_info = R.string.view_personal_info;
    public static final int vpn_permission = R.string.vpn_permission;
    public static final int vpn_permission_remark = R.string.vpn_permission_remark;

    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private StringResources() {
    }
}
