/*
 * Walks LoginService through its version rules using the entries stored in LoginCache. With k_l_v,
 * k_l_d_2 and key_login_data reset, it starts on V2 (app.login3). A non-empty k_l_d_2 keeps V2
 * when version 1 is requested; once that entry is empty, the request switches to V1 (app.login2),
 * and a new LoginService reads version 1 back. Calls through the facade must reach V1's
 * LoginManager, and an unknown version 3 leaves the implementation unchanged.
 */
package com.tencent.temm.mummodule.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.temm.mummodule.api.ILoginService;

import java.util.Arrays;

import app.login5.LoginCache;

import com.tencent.ioa.Start;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The facade's V1/V2 switch: the version picks the implementation, is stored under k_l_v, and every
 * interface call reaches the chosen implementation.
 */
@RunWith(Start.Runner.class)
public class LoginServiceTest {

    @Test
    public void versionChoosesAndKeepsTheImplementation() {
        LoginCache cache = LoginCache.LoginCacheHolder.instance;
        // All three entries are reset before the facade is constructed, since the version it picks
        // at construction depends on them.
        cache.mmkv.encode("k_l_v", 0);
        cache.mmkv.encode("k_l_d_2", "");
        cache.mmkv.encode("key_login_data", "");
        LoginService service = new LoginService();
        // nothing stored and nobody signed in: V2
        assertEquals(2, service.getLoginVersion());
        assertTrue(service.delegate instanceof app.login3.LoginServiceImpl);

        // a signed-in V2 is kept when V1 is asked for, and switched once signed out
        cache.mmkv.encode("k_l_d_2", "{\"errorcode\":0,\"data\":{\"Status\":0,\"Ticket\":\"T\"}}");
        service.setLoginVersion(1);
        assertTrue(service.delegate instanceof app.login3.LoginServiceImpl);
        assertFalse(service.needLogin());
        cache.mmkv.encode("k_l_d_2", "");
        service.setLoginVersion(1);
        assertTrue(service.delegate instanceof app.login2.LoginServiceImpl);
        // A new facade reads version 1 back from storage, showing that setLoginVersion stored it.
        assertEquals(1, new LoginService().getLoginVersion());

        // calls through the interface reach V1 and its configuration
        service.updateServerList(Arrays.asList("https://a.example", "https://b.example"), true);
        // The list passed to the facade is the one V1's LoginManager holds, in the same order.
        assertEquals(Arrays.asList("https://a.example", "https://b.example"),
                app.login.LoginManager.Holder.instance.loginUrlList);
        assertTrue(service.needLogin());
        assertFalse(service.isLoginValid());

        // a version the facade does not know keeps the current implementation
        service.setLoginVersion(3);
        assertTrue(service.delegate instanceof app.login2.LoginServiceImpl);
        ILoginService v2 = new app.login3.LoginServiceImpl();
        assertEquals(2, v2.getLoginVersion());
    }
}
