/*
 * Process-wide store for login state, backed by one MMKV instance named login_common and opened
 * with an encryption key built from the TMFCipher AES192 default key. Callers reach it through
 * LoginCacheHolder.instance, which the JVM creates once, when the holder interface is first
 * accessed. Getters return an empty string for absent keys. Setters return MMKV's encode result,
 * except setInvalidTicketMd5, which returns nothing.
 */
package app.login5;

import com.tencent.mmkv.MMKV;
import com.tencent.tmf.cipher.api.TMFCipher;

public class LoginCache {
    static final String KEY_BYPASS_MENU_ID = "key_bypass_menu_id";
    static final String KEY_BYPASS_MID = "key_bypass_mid";
    static final String KEY_BYPASS_UID = "key_bypass_uid";
    static final String KEY_BYPASS_USER_ID = "key_bypass_user_id";
    static final String KEY_BYPASS_USER_NAME = "key_bypass_user_name";
    static final String KEY_GRAPHIC_DATA = "key_graphic_data";
    static final String KEY_INVALID_TICKET_MD5 = "key_invalid_ticket_md5";
    /**
     * The constant name and the stored key text differ; the stored text is what saved data is
     * filed under, so changing it leaves earlier values unreachable.
     */
    static final String KEY_IS_RESET_GRAPHIC = "key_is_set_graphic_lock";
    static final String KEY_RESET_GRAPHIC_BY_LOGIN = "key_reset_graphic_by_login";
    static final String KEY_RESET_GRAPHIC_USER_INFO = "key_reset_graphic_user_info";
    private static final String LOGIN_SP_FILE_NAME = "login_common";
    public final MMKV mmkv;

    public interface LoginCacheHolder {
        LoginCache instance = new LoginCache();
    }

    private LoginCache() {
        // The raw key bytes become a String with the platform default charset before MMKV sees
        // them; a different key here means data written earlier would no longer decrypt.
        byte[] bArr = TMFCipher.getDefaultKey(TMFCipher.AlgorithmType.AES192);
        this.mmkv = MMKV.mmkvWithID(LOGIN_SP_FILE_NAME, 1, new String(bArr));
    }

    private String getString(String key, String def) {
        return this.mmkv.getString(key, def);
    }

    private boolean putString(String key, String value) {
        return this.mmkv.encode(key, value);
    }

    private boolean putBoolean(String key, boolean value) {
        return this.mmkv.encode(key, value);
    }

    public String getBypassMenuId() {
        return getString(KEY_BYPASS_MENU_ID, "");
    }

    public String getBypassMid() {
        return getString(KEY_BYPASS_MID, "");
    }

    public String getBypassUid() {
        return getString(KEY_BYPASS_UID, "");
    }

    public String getBypassUserId() {
        return getString(KEY_BYPASS_USER_ID, "");
    }

    public String getBypassUserName() {
        return getString(KEY_BYPASS_USER_NAME, "");
    }

    public String getGraphicData() {
        return getString(KEY_GRAPHIC_DATA, "");
    }

    public boolean setResetGraphicByLogin(boolean isResetGraphic) {
        return putBoolean(KEY_RESET_GRAPHIC_BY_LOGIN, isResetGraphic);
    }

    public boolean setResetGraphicUserInfo(String loginInfo) {
        return putString(KEY_RESET_GRAPHIC_USER_INFO, loginInfo);
    }

    public boolean setGraphicData(String data) {
        return putString(KEY_GRAPHIC_DATA, data);
    }

    public void setInvalidTicketMd5(String md5) {
        // Writes through putString rather than encode, so no success flag is passed back.
        this.mmkv.putString(KEY_INVALID_TICKET_MD5, md5);
    }

    public boolean setGraphicLockEnabled(boolean enable) {
        return putBoolean(KEY_IS_RESET_GRAPHIC, enable);
    }
}
