/*
 * Encrypts a login ticket with SynchronizedRsaCipher under a per-login key alias and writes the
 * result to one mmkv key; both aliases share that key, so the latest save wins.
 */
package security;

import android.text.TextUtils;

import app.log.LogWrapper;
import app.login5.LoginCache;

import com.tencent.tmf.android.application.ContextHolder;

import keystore.crypto.SynchronizedRsaCipher;

/**
 * Keeps a copy of the login ticket, encrypted with an AndroidKeyStore key, under
 * "key_login_ticket_data". The ticket checks compare the ticket of the stored login data with it.
 */
public class DataSecurity {
    /** Key alias of the V1 login. */
    public static final String ALIAS_V1 = "iOA_RSA_LOGIN_TICKET_DATA_ALIAS";
    /** Key alias of the V2 login. */
    public static final String ALIAS_V2 = "a_l_t_d";

    /**
     * Stores the ticket encrypted under the alias. An empty ticket stores "", which no check
     * accepts.
     */
    public void saveTicket(String alias, String ticket) {
        // An empty ticket skips the keystore call entirely and is stored as an empty string.
        String encrypted = TextUtils.isEmpty(ticket) ? ""
                : SynchronizedRsaCipher.CipherHolder.instance.encrypt(ContextHolder.application, alias, ticket);
        // Logs only the alias and whether something was stored, never the ticket itself.
        LogWrapper.info("MUM_DataSecurity", "saveTicket, alias: " + alias + ", saved: " + !TextUtils.isEmpty(encrypted));
        LoginCache.LoginCacheHolder.instance.mmkv.encode("key_login_ticket_data", encrypted);
    }

    /**
     * Holds the shared instance, created when DataSecurityHolder is first touched.
     */
    public interface DataSecurityHolder {
        DataSecurity instance = new DataSecurity();
    }
}
