/*
 * Runs on a worker thread as a guard before a login request. It first checks install-time
 * integrity, then compares the ticket in the saved login data with a decrypted copy kept in MMKV
 * storage. Only when both checks pass does it call sendRequest on the enclosing LoginNetworkImpl
 * with id 40001001. If any check fails, the callback gets code 1 with a short message and nothing
 * is sent. The four fields are set once in the constructor and read only by run.
 */
package app.login;

import android.text.TextUtils;

import app.log.LogWrapper;
import app.login2.LoginManager;
import app.login2.LoginResponse;
import app.login5.LoginCache;
import com.tencent.mmkv.MMKV;
import com.tencent.tmf.android.application.ContextHolder;
import debug.DebugLogger2;
import integrity.InstallTimeChecker;
import keystore.crypto.SynchronizedRsaCipher;

import java.nio.charset.Charset;
import java.util.List;

public class CheckTicketValidTask implements Runnable {
    public final LoginNetworkImpl this$0;
    public final LoginNetworkImpl.ResultCallback val$callback;
    public final List val$urlList;
    public final String val$params;

    public CheckTicketValidTask(LoginNetworkImpl imp, LoginNetworkImpl.ResultCallback resultCallback, List list, String str) {
        this.this$0 = imp;
        this.val$callback = resultCallback;
        this.val$urlList = list;
        this.val$params = str;
    }

    @Override
    public void run() {
        // The integrity check comes first, so no stored login data is read when it fails.
        if (!InstallTimeChecker.Holder.instance.isValid()) {
            LogWrapper.info("MUM_LoginNetworkImpl", "checkTicketValid run() 应用安装时间检测无效");
            this.val$callback.onResult(1, "App Data Exception.");
            return;
        }
        String loginData = LoginManager.LoginManagerHolder.instance.loadLoginData();
        boolean empty = TextUtils.isEmpty(loginData);
        boolean valid = false;
        // Null or empty login data leaves valid false, so it ends in the same failure path as a
        // ticket mismatch.
        if (empty) {
            LogWrapper.info("MUM_DataSecurity", "checkLoginDataValid: loginData is null.");
        } else {
            // The ticket in the login data must match the encrypted copy kept in storage
            MMKV mmkv = LoginCache.LoginCacheHolder.instance.mmkv;
            // The ticket stays empty when parsing returns null, when retCode is nonzero, or when
            // the user status is nonzero, and an empty ticket always fails the comparison.
            String ticket = "";
            String encrypted = mmkv.getString("key_login_ticket_data", "");
            Charset charset = SynchronizedRsaCipher.UTF_8;
            // The stored value is decrypted with the given key alias; a missing entry reaches
            // decrypt as the empty default.
            String storedTicket = SynchronizedRsaCipher.CipherHolder.instance.decrypt(ContextHolder.a, "iOA_RSA_LOGIN_TICKET_DATA_ALIAS", encrypted);
            LoginResponse resp = LoginResponse.parse(loginData);
            if (resp != null && resp.retCode == 0) {
                LoginResponse.LoginUserData loginUserData = resp.data;
                if (loginUserData != null && loginUserData.status == 0) {
                    ticket = loginUserData.ticket;
                }
            }
            // Example: a parsed ticket "abc" and a decrypted "abc" give valid; a parsed "" never
            // passes, even if the stored copy is also empty.
            if (!TextUtils.isEmpty(ticket) && TextUtils.equals(ticket, storedTicket)) {
                valid = true;
            }
            DebugLogger2.logResult("checkLoginDataValid: retResult = ", valid, "MUM_DataSecurity");
        }
        if (!valid) {
            LogWrapper.info("MUM_LoginNetworkImpl", "checkTicketValid run() 登录态数据检测无效 checkLoginDataValid error");
            this.val$callback.onResult(1, "App Login Data Exception.");
            return;
        }
        // Reached only after both checks pass; the caller's callback receives the network outcome
        // directly.
        this.this$0.sendRequest(40001001, this.val$urlList, this.val$params, this.val$callback);
    }
}
