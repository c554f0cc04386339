package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;
import com.tencent.ioa.Start;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.network2.HttpDnsResolver;
import app.network2.NetworkService;

/**
 * A console request whose host the system DNS cannot resolve is retried once on the address HTTP
 * DNS gives (both served on this machine), and its reply code reaches the caller.
 */
@RunWith(Start.Runner.class)
public class HttpProxyTest {
    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void serve(String path, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    @Test
    public void retriesOnTheHttpDnsAddress() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/d", "127.0.0.1");
        serve("/cmd.cgi", "{\"RetCode\":0}");
        server.start();
        int port = server.getAddress().getPort();
        HttpDnsResolver.SERVER_URL = "http://127.0.0.1:" + port + "/d?dn=";
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);

        final Bundle[] result = new Bundle[1];
        final CountDownLatch done = new CountDownLatch(1);
        NetworkService.InstanceHolder.instance.sendPostDefault(6002,
                Collections.singletonList("http://ngn-backup.invalid.example.com:" + port + "/cmd.cgi?cmd=6002"),
                HttpProxy.Holder.instance.buildHeaders(6002, "main"), "{}", "test", bundle -> {
                    result[0] = bundle;
                    done.countDown();
                });
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertEquals(result[0].getString("ret_msg"), 0, result[0].getInt("request_result"));
    }
}
