/*
 * One test sends report 7301 to a port with no listener, waits on the report thread and finds it
 * stored with status 1. It then listens on that port, drives the shadowed network through no
 * network to Wi-Fi, advances the main looper, and waits for the server to see the POST before
 * checking that the row is gone. drain waits for the report thread, stored filters the shared
 * database, and answer is a one-request HTTP server run on its own thread.
 */
package report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.ioa.Start;
import com.tencent.ioa.main.report.db.ReportDataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.packages.NetworkConfig;
import report.store.ReportDaoImpl;
import report.store.ReportEntity;

/**
 * The immediate report with its own URLs: a report whose server does not answer stays stored
 * (status 1), and when the network comes back the stored report is sent again 15 s later and
 * deleted once its server takes it.
 */
@RunWith(Start.Runner.class)
public class ReportSenderTest {

    @Test
    public void aRefusedReportIsSentAgainWhenTheNetworkReturns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int port;
        // A free port is found and released, so the first send is refused and the same port can be
        // bound again later.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        ReportSender.sendReport(app, 7301, Collections.singletonList("http://127.0.0.1:" + port + "/report"), "{\"risk\":1}");
        drain();
        ReportDaoImpl dao = (ReportDaoImpl) ReportDataBase.getInstance(app).reportDao();
        assertEquals(1, stored(dao).size());
        assertEquals(1, stored(dao).get(0).status);

        // Opened before the network returns, so the resend finds a listener on the port where it
        // was refused.
        try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"))) {
            CountDownLatch posted = new CountDownLatch(1);
            new Thread(() -> answer(server, posted)).start();
            // the device loses its network, then joins a Wi-Fi
            ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
            shadowOf(cm).setActiveNetworkInfo(null);
            // updateNetworkState is called after each shadow change so that it reads the lost
            // network first and the Wi-Fi second.
            NetworkConfig.InstanceHolder.instance.updateNetworkState();
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            Start.onWifi(app);
            NetworkConfig.InstanceHolder.instance.updateNetworkState();
            ShadowLooper.idleMainLooper();
            assertTrue("resend scheduled", ReportSender.ReportHolder.instance.handler.hasMessages(1));

            // Moving the main looper 15 s on makes the delayed resend due; the POST then crosses a
            // real socket to the server thread, so the test waits on that thread's latch.
            ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
            assertTrue("sent again", posted.await(30, TimeUnit.SECONDS));
            drain();
            assertEquals(0, stored(dao).size());
        }
    }

    /** Waits until the report thread has run what was posted to it. */
    private static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        ReportSender.ReportHolder.instance.handler.post(done::countDown);
        assertTrue(done.await(60, TimeUnit.SECONDS));
    }

    private static List<ReportEntity> stored(ReportDaoImpl dao) {
        List<ReportEntity> all = dao.getAll();
        // Keeps only this test's business id.
        all.removeIf(e -> !"7301".equals(e.businessId));
        return all;
    }

    /** The report server: takes one POST and answers 200 with an empty body (RetCode 0). */
    private static void answer(ServerSocket server, CountDownLatch posted) {
        try (Socket client = server.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
            boolean post = in.readLine().startsWith("POST /report");
            int length = 0;
            for (String h = in.readLine(); !h.isEmpty(); h = in.readLine()) {
                if (h.toLowerCase().startsWith("content-length:")) {
                    // 15 is the length of "content-length:".
                    length = Integer.parseInt(h.substring(15).trim());
                }
            }
            // ISO-8859-1 maps each byte to one char, so skipping Content-Length chars consumes the
            // whole body.
            in.skip(length);
            OutputStream out = client.getOutputStream();
            out.write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            // Counted only after the reply is written, and only for a POST to /report.
            if (post) {
                posted.countDown();
            }
        } catch (Exception ignored) {
            // the test fails on its latch
        }
    }
}
