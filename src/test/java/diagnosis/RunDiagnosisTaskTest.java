/*
 * Drives a full diagnosis run from the Flutter route channel through to the batch report. After
 * joining a ConsoleServer and building MainActivity, the test waits for the NGN worker and sends
 * open_url. It builds the page that the call started and polls DiagnosisController until the run
 * ends and its log folder exists. It turns the log's checkDetail into checkType=checkRet pairs,
 * checks the page's list and buttons, then waits for report 7048 to leave the database once the
 * console takes it.
 */
package diagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import com.tencent.ioa.Start;
import com.tencent.ioa.main.MainActivity;
import com.tencent.ioa.main.diagnosis.controller.DiagnosisController;
import com.tencent.ioa.main.report.db.ReportDataBase;
import com.tencent.ioa.main.ui.fragment.DiagnosisFragment;
import com.tencent.temm.basemodule.ui.base.CommonFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.flutter.RouteChannel;
import app.ngn.NgnService;
import console.ConsoleServer;
import io.flutter.embedding.engine.dart.DartExecutor;
import report.store.ReportDaoImpl;

/**
 * The full network diagnosis run as Flutter starts it on a device that joined its company
 * (channel_route open_url 8, stop time 4):
 * the page runs the checks against the console stand-in and this machine, writes the run's JSON to
 * files/diagnosis_log, shows the rows and stores report 7048, which the batch report brings to the
 * console.
 */
@RunWith(Start.Runner.class)
public class RunDiagnosisTaskTest {

    @Test
    public void theRunGivesItsVerdictsWritesItsLogAndReports() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device joins the company with a PIN code; the next launch starts the main services
        ConsoleServer console = Start.joinConsole(app, new ConsoleServer("Test"));
        try {
            // Building MainActivity starts the main services, which create the NGN worker the run
            // needs.
            Robolectric.buildActivity(MainActivity.class).setup();
            // Up to 600 rounds until the worker exists.
            for (int i = 0; i < 600 && NgnService.NgnServiceHolder.instance.worker == null; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
            // Drops activities started during launch, so the next started activity is the one the
            // channel opens.
            shadowOf(app).clearNextStartedActivities();

            Map<String, Object> initData = new HashMap<>();
            // 4: the full run, with the company's stored address and PIN code
            initData.put("stopTime", 4);
            Map<String, Object> args = new HashMap<>();
            args.put("url", 8);
            args.put("initData", initData);
            ((DartExecutor) RouteChannel.RouteChannelHolder.instance.channel.channel.messenger)
                    .invokeFromDart("com.tencent.ioa/channel_route", "open_url", args);
            // the page starts the run by itself when there is no earlier one
            CommonFragmentActivity page = Robolectric.buildActivity(CommonFragmentActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            // Its isRunning flag stays true while the checks run.
            DiagnosisController controller = DiagnosisController.InstanceHolder.INSTANCE;
            File folder = new File(app.getFilesDir(), "diagnosis_log");
            // Up to 900 rounds; both conditions must hold, the run finished and its folder
            // written, before the log is read.
            for (int i = 0; i < 900 && (controller.isRunning.get() || !folder.exists()); i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }

            File[] logs = folder.listFiles();
            // Exactly one file, the run just made.
            assertEquals(1, logs.length);
            // Read as UTF-8 JSON; checkDetail lists the checks in run order.
            JSONObject run = new JSONObject(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8"));
            JSONArray checks = run.getJSONArray("checkDetail");
            StringBuilder verdicts = new StringBuilder();
            for (int i = 0; i < checks.length(); i++) {
                // For example, a check with checkType 7 and checkRet 3 appends "7=3 ".
                verdicts.append(checks.getJSONObject(i).getInt("checkType")).append('=')
                        .append(checks.getJSONObject(i).getInt("checkRet")).append(' ');
            }
            // no VPN on this machine: check 9 fails and ends the run before 10 and 11
            assertEquals(checks.toString(), "4=1 5=1 12=1 13=1 6=1 7=3 9=2 10=0 11=0 ", verdicts.toString());
            // checkResult 2, the same value the failing check 9 has.
            assertEquals(2, run.getInt("checkResult"));
            // the page shows the seven checks that ran under their three module headers, and a new run
            ShadowLooper.idleMainLooper();
            DiagnosisFragment fragment = (DiagnosisFragment) page.d();
            // Ten items: the seven check rows plus the three module headers.
            assertEquals(10, fragment.binding.recyclerLayout.binding.recyclerView.getAdapter().getItemCount());
            assertEquals(View.VISIBLE, fragment.binding.againButton.getVisibility());
            // Both labels in one string, so a mismatch shows both.
            assertEquals("Diagnose again | Send logs", fragment.binding.againButton.getText() + " | " + fragment.binding.sendLogButton.getText());

            // The cast gives access to getAll on the concrete DAO.
            ReportDaoImpl dao = (ReportDaoImpl) ReportDataBase.getInstance(app).reportDao();
            // Report 7048 is in the database right after the run.
            assertTrue(stored(dao));
            // the stored report goes out 15 s later, and is deleted once the console took it
            for (int i = 0; i < 300 && stored(dao); i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
            assertFalse(stored(dao));
            // 7999 is the batch report request; on failure the message lists everything served.
            assertTrue(console.log().toString(), console.log().contains("POST /cmd.cgi?cmd=7999 -> 200"));
        } finally {
            console.stop();
        }
    }

    private static boolean stored(ReportDaoImpl dao) {
        // True while any stored report has business id 7048.
        return dao.getAll().stream().anyMatch(report -> "7048".equals(report.businessId));
    }
}
