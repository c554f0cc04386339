/*
 * Drives a device from a fresh company config to an authorized state with a cached outbound IP,
 * all against a local ConsoleServer. It then checks that AppHelper.clearCompanyData undoes each
 * piece of that state. Both states must be seen before the wipe, or the assertions after it would
 * pass without proving anything. The console is stopped in finally, so a failed assertion does not
 * leave it running.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.ioa.Start;

import app.bootstrap.ClientIpServiceTest;
import app.bootstrap.MainService;
import app.netutil.CommonUtils;
import console.ConsoleServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The company changes: clearCompanyData wipes the company config, its servers, the outbound IP and
 * the device's registration, so that the PIN or server page comes first again.
 */
@RunWith(Start.Runner.class)
public class AppHelperTest {

    @Test
    public void clearCompanyDataForgetsTheCompanyAndTheDevice() throws Exception {
        ConsoleServer console = new ConsoleServer("Test company");
        String url = console.start();
        try {
            Start.onWifi(RuntimeEnvironment.getApplication());
            MainService main = MainService.MainServiceHolder.instance;
            ClientIpServiceTest.loadCompanyConfig(url);
            // Polls up to 100 times at 100 ms, about ten seconds, and idles the main looper each
            // round so that work posted to the main thread can finish authorizing.
            for (int i = 0; i < 100 && !main.isDeviceAuthorized(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            // The console's request log is the failure message, so a refused registration shows
            // what the console saw.
            assertTrue(console.log().toString(), main.isDeviceAuthorized());
            main.cacheManager.fetchOutboundIp("test", false);
            // This loop sleeps without idling the looper and ends on the first non-empty IP, again
            // giving up after about ten seconds.
            for (int i = 0; i < 100 && main.cacheManager.getHighAvailIp().isEmpty(); i++) {
                Thread.sleep(100);
            }
            assertEquals("127.0.0.1", main.cacheManager.getHighAvailIp());

            AppHelper.clearCompanyData();
            assertTrue(main.needCompanyInfo());
            assertFalse(main.isDeviceAuthorized());
            assertEquals("", main.getMidIfAuthorized());
            assertTrue(CommonUtils.getShortConnServers().isEmpty());
            assertEquals("", main.cacheManager.getHighAvailIp());
        } finally {
            console.stop();
        }
    }
}
