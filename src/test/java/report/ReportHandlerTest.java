/*
 * Each test starts a local console server, clears the report database singleton and fills it with
 * one status-0 row and twelve others, then runs a single message 2 on the report handler's own
 * thread. The first test points DataReportSvr at the console and counts its POST lines; the second
 * points it at a port with no listener. The console is stopped after each test.
 */
package report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;

import com.tencent.ioa.Start;
import com.tencent.ioa.main.report.db.ReportDataBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.netutil.CommonUtils;
import console.ConsoleServer;
import report.store.ReportDaoImpl;
import report.store.ReportEntity;

/**
 * The stored reports: message 2 posts at most ten of them in one batch to the data report server
 * (the console stand-in); a sent batch is deleted and the next follows, a refused one stays stored
 * and is retried in 300 s while more rows are left.
 */
@RunWith(Start.Runner.class)
public class ReportHandlerTest {
    private ConsoleServer console;
    private ReportDaoImpl dao;
    private Handler handler;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so that getInstance below does not hand back a database left from an earlier
        // test.
        ReportDataBase.instance = null;
        console = new ConsoleServer("Test");
        console.start();
        dao = (ReportDaoImpl) ReportDataBase.getInstance(app).reportDao();
        ReportEntity sent = new ReportEntity("7048", null, null, "{\"sent\":1}");
        sent.status = 0;
        dao.insert(sent);
        for (int i = 0; i < 12; i++) {
            dao.insert(new ReportEntity("7048", null, null, "{\"n\":" + i + "}"));
        }
        handler = ReportSender.ReportHolder.instance.handler;
    }

    @After
    public void tearDown() throws Exception {
        console.stop();
    }

    /** Sends message 2 and waits until the handler's thread has run it. */
    private void runBatch() throws InterruptedException {
        // Drops any message 2 already queued, so exactly one batch runs; the latch is posted after
        // it on the same handler and so counts down only once that batch is done.
        handler.removeMessages(2);
        handler.sendEmptyMessage(2);
        CountDownLatch done = new CountDownLatch(1);
        handler.post(done::countDown);
        assertTrue(done.await(60, TimeUnit.SECONDS));
    }

    private long reportPosts() {
        return console.log().stream().filter(line -> line.startsWith("POST")).count();
    }

    @Test
    public void sentBatchIsDeletedAndTheNextFollows() throws Exception {
        CommonUtils.servers.put("DataReportSvr", Collections.singletonList(console.baseUrl()));
        runBatch();

        assertTrue("next batch scheduled", handler.hasMessages(2));
        assertEquals(1, reportPosts());
        // Of the 13 rows, 10 were sent and the status-0 one dropped: 13 - 10 - 1 = 2.
        assertEquals("ten sent, the status-0 row dropped", 2, dao.getAll().size());
    }

    @Test
    public void refusedBatchStaysAndIsRetried() throws Exception {
        // Binding port 0 and closing the socket at once leaves a local port that nobody listens
        // on.
        try (ServerSocket socket = new ServerSocket(0)) {
            CommonUtils.servers.put("DataReportSvr", Collections.singletonList("http://127.0.0.1:" + socket.getLocalPort()));
        }
        runBatch();

        assertTrue("retry scheduled", handler.hasMessages(2));
        assertEquals(12, dao.getAll().size());
    }
}
