/*
 * Runs device registration and the authorization that follows against a local ConsoleServer. setUp
 * makes that server the only ShortConnSvr address and tearDown stops it. Each test adds
 * results::add as an observer and starts the flow, either on MainService or on its
 * deviceAuthManager. firstResult then waits for the first Bundle and reads its request_result.
 */
package device.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.tencent.ioa.Start;

import console.ConsoleServer;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.bootstrap.MainService;
import app.netutil.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

/**
 * Device registration (6001) and the authorization check that follows it (6002) against the
 * console stand-in: the console's mid is kept and the device counts as authorized; a mid that the
 * console does not know (Status 1) asks for a new registration.
 */
@RunWith(Start.Runner.class)
public class DeviceRegisterTest {
    /**
     * Copy-on-write, because observers may add from another thread while the test thread polls.
     */
    private final List<Bundle> results = new CopyOnWriteArrayList<>();
    private final MainService main = MainService.MainServiceHolder.instance;
    /**
     * Serves the 6001 and 6002 requests; its log lists each request with its status.
     */
    private final ConsoleServer console = new ConsoleServer("Test company");

    @Before
    public void setUp() throws Exception {
        // The short-connection requests go to this one address only.
        CommonUtils.servers.put("ShortConnSvr", Collections.singletonList(console.start()));
    }

    @After
    public void tearDown() throws Exception {
        console.stop();
    }

    private int firstResult() throws InterruptedException {
        // Up to 100 rounds, each running 100 ms of main looper time and then sleeping 100 ms for
        // network threads, until a result arrives.
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        // On timeout the failure message shows everything the console served.
        assertFalse(console.log().toString(), results.isEmpty());
        return results.get(0).getInt("request_result");
    }

    @Test
    public void registrationThenAuthorization() throws Exception {
        main.eventBus.addObserver(results::add);
        main.checkAuthAfterRegister("test");
        // 0 is success.
        assertEquals(0, firstResult());
        String served = console.log().toString();
        // Both requests must appear in the console log with status 200.
        assertTrue(served, served.contains("register.cgi?cmd=6001 -> 200") && served.contains("cmd.cgi?cmd=6002 -> 200"));
        assertFalse(main.deviceManager.getDeviceRegister().isEmpty());
        assertTrue(main.isDeviceAuthorized());
    }

    @Test
    public void aMidTheConsoleDoesNotKnowMustRegisterAgain() throws Exception {
        main.deviceAuthManager.resultDispatcher.addObserver(results::add);
        // The console has no record of this mid, so the result comes back as -60024005, not 0.
        main.deviceAuthManager.checkDeviceAuth("mid-unknown");
        assertEquals(-60024005, firstResult());
        assertFalse(main.isDeviceAuthorized());
    }
}
