/*
 * Runs ProxyScanner for two scan types and reads the channel and rssi fields it sets; channel 1 is
 * what a scan with nothing found leaves. The proxy case works through the https.proxyHost and
 * https.proxyPort system properties, which tearDown clears so they do not carry into other tests.
 * The SSL-strip case starts a local HTTP server that answers the network checker's page and 204
 * probes, so the network counts as working, and serves a redirect whose target depends on the
 * query string.
 */
package proxy.scan;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.tencent.ioa.Start;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import instantiator.PermissionCallback;
import net.alletec.NetworkChecker;

/**
 * The HTTP-proxy scan (type 7): a complete proxy host/port pair is a risk (channel 18, rssi 8).
 * The SSL-strip scan (type 4): on a working network, a probe redirected to the plain-HTTP marker
 * site is a risk (channel 8, rssi 4).
 */
@RunWith(Start.Runner.class)
public class ProxyScannerTest {

    @After
    public void tearDown() {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    @Test
    public void flagsACompleteProxySetting() {
        // With only the host set, the setting is incomplete and no risk is flagged: the channel is
        // 1.
        ProxyScanner clean = new ProxyScanner(7, 0);
        System.setProperty("https.proxyHost", "10.1.1.1");
        clean.scan();
        assertEquals(1, clean.channel);

        System.setProperty("https.proxyPort", "8888");
        ProxyScanner proxied = new ProxyScanner(7, 0);
        proxied.scan();
        assertEquals(18, proxied.channel);
        assertEquals(8, proxied.rssi);
    }

    @Test
    public void flagsAProbeRedirectedToPlainHttp() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/check.html", exchange -> {
            byte[] page = "<html><title>mmgr</title><h1>mmgr</h1></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.createContext("/generate_204", exchange -> {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.createContext("/ssl", exchange -> {
            // The query picks the redirect: strip points to a plain-HTTP site, anything else to an
            // HTTPS one.
            String to = exchange.getRequestURI().getQuery().equals("strip") ? "http://www.baidu.com/" : "https://sslcheck.example/";
            exchange.getResponseHeaders().add("Location", to);
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.start();
        // Port 0 above makes the system pick a free port; the base URL takes the real one from the
        // server address.
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Both network probes point at the local server, so the scan sees a working network
        // without outside access.
        NetworkChecker.checkPageUrl = base + "/check.html";
        NetworkChecker.check204Url = base + "/generate_204";
        PermissionCallback.enabled = true;
        try {
            ProxyScanner.sslCheckUrl = base + "/ssl?safe";
            ProxyScanner safe = new ProxyScanner(4, 1);
            safe.scan();
            // A redirect to HTTPS is not a risk, so the channel stays 1.
            assertEquals(1, safe.channel);

            ProxyScanner.sslCheckUrl = base + "/ssl?strip";
            ProxyScanner stripped = new ProxyScanner(4, 1);
            stripped.scan();
            assertEquals(8, stripped.channel);
            assertEquals(4, stripped.rssi);
        } finally {
            // The server is stopped even when an assertion fails, freeing its port and thread.
            server.stop(0);
        }
    }
}
