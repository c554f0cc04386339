/*
 * Starts a local ConsoleServer, points the app at it and puts the device on Wi-Fi. It then posts
 * command 6002 to a host under .invalid, which system DNS cannot resolve. The callback stores the
 * reply Bundle and releases a latch. The test waits up to 30 seconds and expects request_result 0.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.tencent.ioa.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.network2.NetworkService;
import console.ConsoleServer;

/**
 * A console request whose host the system DNS cannot resolve is retried once on the address HTTP
 * DNS gives (both the console stand-in on this machine), and its reply code reaches the caller.
 */
@RunWith(Start.Runner.class)
public class HttpProxyTest {

    @Test
    public void retriesOnTheHttpDnsAddress() throws Exception {
        ConsoleServer console = new ConsoleServer("Test");
        console.start();
        try {
            // Start.toConsole runs before the request is sent.
            Start.toConsole(console);
            Start.onWifi(RuntimeEnvironment.getApplication());

            final Bundle[] result = new Bundle[1];
            final CountDownLatch done = new CountDownLatch(1);
            // The headers are built for the same command 6002 and the name "main".
            NetworkService.InstanceHolder.instance.sendPostDefault(6002,
                    Collections.singletonList("http://ngn-backup.invalid.example.com:" + console.port() + "/cmd.cgi?cmd=6002"),
                    HttpProxy.Holder.instance.buildHeaders(6002, "main"), "{}", "test", bundle -> {
                        result[0] = bundle;
                        done.countDown();
                    });
            // await returns false on timeout, so a missing callback fails here rather than with a
            // null result[0] on the next line.
            assertTrue(done.await(30, TimeUnit.SECONDS));
            // ret_msg is the failure message, so a failed request shows why.
            assertEquals(result[0].getString("ret_msg"), 0, result[0].getInt("request_result"));
        } finally {
            console.stop();
        }
    }
}
