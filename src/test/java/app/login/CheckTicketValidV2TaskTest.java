/*
 * Runs CheckTicketValidV2Task and CheckTicketTask directly on the test thread and reads their
 * answers. localCheck passes the V2 task an empty URL list, so a run that passes every local check
 * stops with "urlList is null" and never reaches the network. The first test builds the stored
 * state one piece at a time (install time, login data, its ticket copy) and shows which error each
 * missing piece produces. The second test records login-state events through the listener added in
 * setUp and drives CheckTicketTask through the missing-mid, debounce and invalid-ticket paths.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.tencent.temm.mummodule.api.ILoginService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.login.core.LoginListenerRegistry;
import app.login3.CheckTicketTask;
import app.login3.LoginManager;
import app.login5.LoginCache;
import installtime.InstallTimeRecorder;
import security.DataSecurity;
import security.TicketObfuscateTask;

import com.tencent.ioa.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The V2 ticket check: the early answers of CheckTicketTask (no mid, invalid ticket, 10 s debounce)
 * and the local checks of CheckTicketValidV2Task before the server is asked.
 */
@RunWith(Start.Runner.class)
public class CheckTicketValidV2TaskTest {
    private static final String LOGIN_DATA = "{\"errorcode\":0,\"msg\":\"\",\"data\":{\"Id\":7,\"UserId\":\"alice\","
            + "\"UserName\":\"Alice\",\"MenuId\":\"m1\",\"Status\":0,\"Ticket\":\"T-123\"}}";
    private final List<Bundle> events = new ArrayList<>();
    /**
     * Holds the last retCode and retObj, which localCheck joins as "code:message".
     */
    private final String[] answer = new String[2];

    @Before
    public void setUp() {
        LoginListenerRegistry.RegistryHolder.instance.addListener(new ILoginService.LoginStateListener() {
            @Override
            public void onLoginStateChanged(Bundle bundle) {
                events.add(bundle);
            }
        });
    }

    private String localCheck() {
        new CheckTicketValidV2Task(new LoginNetworkImpl(), new LoginNetworkImpl.ResultCallback() {
            @Override
            public void onResult(int retCode, String retObj) {
                answer[0] = String.valueOf(retCode);
                answer[1] = retObj;
            }
        }, Collections.emptyList(), "").run();
        return answer[0] + ":" + answer[1];
    }

    @Test
    public void localChecksNeedInstallTimeAndTheStoredTicketCopy() {
        LoginManager manager = LoginManager.LoginManagerHolder.instance;
        // With the install time cleared, the task fails on the app-data check; once it is saved
        // again, the failure moves on to the login data.
        LoginCache.LoginCacheHolder.instance.mmkv.encode("key_app_install_time", "");
        assertEquals("1:App Data Exception.", localCheck());
        InstallTimeRecorder.InstallTimeRecorderHolder.instance.saveInstallTime();
        LoginCache.LoginCacheHolder.instance.mmkv.encode("k_l_d_2", LOGIN_DATA);
        assertEquals("1:App Login Data Exception.", localCheck());
        // what saveLoginData hands to the thread pool
        new TicketObfuscateTask(DataSecurity.DataSecurityHolder.instance, manager.getLoginData()).run();
        // With the ticket copy written, only the empty URL list is left to fail.
        assertEquals("1:urlList is null", localCheck());
        // Changing the ticket in the stored login data makes it disagree with the copy written
        // above, so the login-data check fails again.
        LoginCache.LoginCacheHolder.instance.mmkv.encode("k_l_d_2", LOGIN_DATA.replace("T-123", "T-999"));
        assertEquals("1:App Login Data Exception.", localCheck());
    }

    @Test
    public void checkTaskAnswersEarlyAndDebounces() {
        LoginManager manager = LoginManager.LoginManagerHolder.instance;
        // This deviceId belongs to app.login.LoginManager, not the app.login3 one used here;
        // leaving it empty makes the task answer with a type 102 event whose message ends in ":0".
        app.login.LoginManager.Holder.instance.deviceId = "";
        new CheckTicketTask(manager, LOGIN_DATA, true, "test").run();
        assertEquals(1, events.size());
        assertEquals(102, events.get(0).getInt("key_ret_type"));
        assertEquals(1, events.get(0).getInt("key_ret_code"));
        assertEquals("user mid is empty:0", events.get(0).getString("key_ret_msg"));

        app.login.LoginManager.Holder.instance.deviceId = "mid-1";
        // Five seconds ago is inside the 10 s debounce, so a run with false does nothing: no event
        // is sent and lastTicketCheckTime keeps its value.
        long last = System.currentTimeMillis() - 5_000;
        manager.lastTicketCheckTime = last;
        new CheckTicketTask(manager, LOGIN_DATA, false, "test").run();
        assertEquals(last, manager.lastTicketCheckTime);
        assertEquals(1, events.size());

        // Storing the MD5 of the login data marks that data invalid; a run with true then answers
        // "TicketInvalid" and still leaves lastTicketCheckTime unchanged.
        LoginCache.LoginCacheHolder.instance.setInvalidTicketMd5(
                com.tencent.tmf.biometricauth.util.Md5Util.getMessageDigest(LOGIN_DATA.getBytes()));
        new CheckTicketTask(manager, LOGIN_DATA, true, "test").run();
        assertEquals(2, events.size());
        assertEquals("TicketInvalid", events.get(1).getString("key_ret_msg"));
        assertTrue(manager.lastTicketCheckTime == last);
    }
}
