/*
 * Checks that an access-log line from the engine reaches the console. A local ConsoleServer is
 * registered as the data report server, and the engine is started so its callbacks reach the app.
 * A log line is passed through VpnCallbackHandler.report. The test waits until a 7053 row is
 * stored and the sender has a pending message 2. It then fires that message at once and expects
 * the row gone and a 7999 POST answered with 200. The finally block removes the server entry and
 * stops the console so later tests do not reach it.
 */
package app.ngn;

import static com.tencent.core.VpnServiceTest.await;
import static com.tencent.core.VpnServiceTest.initEngine;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import com.tencent.ioa.Start;
import com.tencent.ioa.main.report.db.ReportDataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.netutil.CommonUtils;
import console.ConsoleServer;
import report.ReportSender;
import report.store.ReportDaoImpl;
import vpn.helpers.VpnCallbackHandler;

/**
 * The NGN access-log upload (7053): a log line the engine reports is stored, then sent in the
 * report batch (7999) to the data report server, the console, and dropped once the console took it.
 */
@RunWith(Start.Runner.class)
public class NgnLogManagerTest {

    @Test
    public void engineAccessLogReachesTheConsole() throws Exception {
        ConsoleServer console = new ConsoleServer("Local console");
        // start() returns the console's address, which becomes the only "DataReportSvr" entry the
        // sender can use.
        CommonUtils.servers.put("DataReportSvr", Collections.singletonList(console.start()));
        try {
            // the engine's callbacks reach the app once a start handed it the bridge
            initEngine().startNgn(true, "test");
            ReportDaoImpl dao = (ReportDaoImpl) ReportDataBase.getInstance(RuntimeEnvironment.getApplication()).reportDao();
            new VpnCallbackHandler(null).report("{\"url\":\"https://intranet.example/\",\"action\":\"allow\"}");
            // stored, and the batch scheduled in 15 s: sent now
            Handler sender = ReportSender.ReportHolder.instance.handler;
            // Both must hold in one check: a stored row alone could be seen before the batch
            // message is queued, and the message is what gets fired next.
            assertTrue(await(() -> dao.getAll().stream().anyMatch(r -> "7053".equals(r.businessId)) && sender.hasMessages(2)));
            // The queued message is dropped first, so the one sent at once is the only pending
            // send left.
            sender.removeMessages(2);
            sender.sendEmptyMessage(2);
            // The console log is the failure message, so a failed wait shows which requests did
            // arrive.
            assertTrue(console.log().toString(), await(() -> dao.getAll().stream().noneMatch(r -> "7053".equals(r.businessId))));
            assertTrue(console.log().toString(), console.log().contains("POST /cmd.cgi?cmd=7999 -> 200"));
        } finally {
            CommonUtils.servers.remove("DataReportSvr");
            console.stop();
        }
    }
}
