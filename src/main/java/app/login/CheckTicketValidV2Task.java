/*
 * Runs on a worker thread as the second variant of the ticket guard. It reads login data from the
 * app.login3 manager and parses it as LoginRespData, checking errorCode and the user status. It
 * decrypts the stored ticket under a different key alias. When install-time integrity holds and
 * the tickets match, it posts the parameters through postJsonAsync with id 0 and tag
 * "checkTicketValidV2". Any failed check reports code 1 to the callback, and nothing is posted.
 */
package app.login;

import android.text.TextUtils;

import app.log.LogWrapper;
import app.login3.LoginManager;
import app.login3.LoginRespData;
import app.login5.LoginCache;
import com.tencent.mmkv.MMKV;
import com.tencent.tmf.android.application.ContextHolder;
import debug.DebugLogger2;
import integrity.InstallTimeChecker;
import keystore.crypto.SynchronizedRsaCipher;

import java.nio.charset.Charset;
import java.util.List;

public class CheckTicketValidV2Task implements Runnable {
    public final LoginNetworkImpl this$0;
    public final LoginNetworkImpl.ResultCallback val$callback;
    public final List val$urlList;
    public final String val$params;

    public CheckTicketValidV2Task(LoginNetworkImpl imp, LoginNetworkImpl.ResultCallback resultCallback, List list, String str) {
        this.this$0 = imp;
        this.val$callback = resultCallback;
        this.val$urlList = list;
        this.val$params = str;
    }

    @Override
    public void run() {
        // The integrity check runs before any stored login data is touched.
        if (!InstallTimeChecker.Holder.instance.isValid()) {
            LogWrapper.info("MUM_LoginNetworkImpl", "checkTicketValidV2 run() 应用安装时间检测无效");
            this.val$callback.onResult(1, "App Data Exception.");
            return;
        }
        String loginData = LoginManager.LoginManagerHolder.instance.getLoginData();
        boolean empty = TextUtils.isEmpty(loginData);
        boolean valid = false;
        // A null or empty login string skips the comparison and leaves valid false.
        if (empty) {
            LogWrapper.info("MUM_DataSecurity", "checkLoginDataValidV2: loginData is null.");
        } else {
            // The ticket in the login data must match the encrypted copy kept in storage
            MMKV mmkv = LoginCache.LoginCacheHolder.instance.mmkv;
            // The ticket remains empty unless errorCode is 0 and the user data has status 0, so
            // failed parsing can never produce a match.
            String ticket = "";
            String encrypted = mmkv.getString("key_login_ticket_data", "");
            Charset charset = SynchronizedRsaCipher.UTF_8;
            String storedTicket = SynchronizedRsaCipher.CipherHolder.instance.decrypt(ContextHolder.a, "a_l_t_d", encrypted);
            LoginRespData resp = LoginRespData.parse(loginData);
            if (resp != null && resp.errorCode == 0) {
                LoginRespData.UserData userData = resp.data;
                if (userData != null && userData.status == 0) {
                    ticket = userData.ticket;
                }
            }
            // Both tickets must be non-empty and equal; for example, "t1" against "t2" fails with
            // "App Login Data Exception.".
            if (!TextUtils.isEmpty(ticket) && TextUtils.equals(ticket, storedTicket)) {
                valid = true;
            }
            DebugLogger2.logResult("checkLoginDataValidV2: retResult = ", valid, "MUM_DataSecurity");
        }
        if (!valid) {
            LogWrapper.info("MUM_LoginNetworkImpl", "checkTicketValidV2 run() 登录态数据检测无效 checkLoginDataValid error");
            this.val$callback.onResult(1, "App Login Data Exception.");
            return;
        }
        // postJsonAsync maps the reply to 0 only when errorCode and data status are both 0, then
        // hands it to this callback.
        this.this$0.postJsonAsync(0, this.val$urlList, this.val$params, "checkTicketValidV2", this.val$callback);
    }
}
