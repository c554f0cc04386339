/*
 * Checks the outbound IP request against a local console server: result codes are observed through
 * the service's live data, the company config is loaded partway, and a seeded previous IP yields
 * the changed, same and forced outcomes in that order. next and loadCompanyConfig poll the main
 * looper because answers are delivered there.
 */
package app.bootstrap;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.tencent.ioa.Start;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.store.SettingsStore;
import console.ConsoleServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The outbound IP (6004): refused without the company config (6003); then the console's answer is
 * stored and reported as changed from the last network's IP, as got when it is the same, and as
 * forced when asked.
 */
@RunWith(Start.Runner.class)
public class ClientIpServiceTest {
    /**
     * Copy-on-write because the observer may add codes while the test thread reads and removes
     * them.
     */
    private final List<Integer> codes = new CopyOnWriteArrayList<>();

    @Test
    public void outboundIpIsStoredAndItsChangeReported() throws Exception {
        ConsoleServer console = new ConsoleServer("Test company");
        String url = console.start();
        try {
            Start.onWifi(RuntimeEnvironment.getApplication());
            ClientIpService service = MainService.MainServiceHolder.instance.cacheManager;
            // Each result Bundle's request_result goes into codes in arrival order.
            service.resultLiveData.addObserver((Bundle b) -> codes.add(b.getInt("request_result")));
            service.fetchOutboundIp("test", false);
            // Before any company config is loaded, the request is refused with -60042005.
            assertEquals(-60042005, next());

            loadCompanyConfig(url);
            // the device was on another network before
            SettingsStore.SettingsStoreHolder.instance.store.putString("key_high_avail_ip", "10.0.0.1");
            service.fetchOutboundIp("test", false);
            assertEquals(60041001, next());
            assertEquals("127.0.0.1", service.getHighAvailIp());
            service.fetchOutboundIp("test", false);
            // The IP equals the stored one, so it is reported as got.
            assertEquals(60041000, next());
            service.fetchOutboundIp("test", true);
            // Passing true forces the request; the code reports forced even though the IP is
            // unchanged.
            assertEquals(60041002, next());
        } finally {
            // Stopping in finally frees the server even when an assertion fails.
            console.stop();
        }
    }

    /** The next result code that reaches the observers. */
    private int next() throws InterruptedException {
        // Waits up to 100 rounds of 100 ms, about 10 seconds, idling the main looper so posted
        // results reach the observer.
        for (int i = 0; i < 100 && codes.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        // Takes the oldest code; if none came in time, remove throws and the test fails.
        return codes.remove(0);
    }

    /** The company's servers and config (6003), as the PIN page fetches them. */
    public static void loadCompanyConfig(String url) throws InterruptedException {
        MainService main = MainService.MainServiceHolder.instance;
        main.setManager.requestShortConnUrl(url, null, "test");
        // The config check needs the ShortConnSvr address, so this waits until requestShortConnUrl
        // has stored it.
        for (int i = 0; i < 100 && main.setManager.getServerUrls("ShortConnSvr") == null; i++) {
            Thread.sleep(100);
        }
        MainService.startShortConnCheck(main, "test", null, false);
        // Polls until the config counts as loaded, for at most about 10 seconds.
        for (int i = 0; i < 100 && !main.setManager.hasConfigLoaded(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }
}
