/*
 * Checks the Java crash handler that startup installs when the native-crash toggle is on. The test
 * throws from a worker thread, then reads today's crash file and checks the toast and the process
 * kill. The toggle and the previous default handler are restored afterwards, so later tests run
 * without this handler.
 */
package app.crash;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Process;

import com.tencent.ioa.Start;
import com.tencent.ioa.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.bootstrap.AppStartupManager;
import feature.FeatureToggle;

/**
 * The Java crash capture that the start installs when native crash handling is on: an uncaught
 * exception is written to today's crash file (which the log collection takes), the user is told
 * with a toast while the app is in front, and the process ends.
 */
@RunWith(Start.Runner.class)
public class BaseCrashHandlerTest {

    @Test
    public void anUncaughtExceptionIsWrittenToldAndEndsTheProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The previous default handler is kept so finally can put it back. Otherwise the crash
        // handler would stay installed for other tests and end their process.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The toggle is set before initialize(), which installs the handler.
        FeatureToggle.nativeCrash = true;
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            AppStartupManager.InstanceHolder.instance.initialize();
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("crash under test");
            });
            worker.start();
            // The join waits at most 10 s for the worker to die and its exception to be handled.
            worker.join(10_000);
            // Idling the main looper runs whatever the handler posted there, such as the toast.
            ShadowLooper.idleMainLooper();

            // The file name uses the same yyyyMMdd pattern in the default locale: year, month and
            // day as eight digits.
            String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
            File crash = new File(app.getExternalFilesDir(null), "crash_log/crash_" + today + ".txt");
            // readAllBytes throws if the file is missing, which fails the test before the
            // assertions.
            String written = new String(Files.readAllBytes(crash.toPath()), StandardCharsets.UTF_8);
            assertTrue(written, written.contains("[framework_CrashHandler]crash under test"));
            assertTrue(written.contains("IllegalStateException"));
            // The latest toast's text must start with the given prefix.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("iOA"));
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            FeatureToggle.nativeCrash = false;
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
