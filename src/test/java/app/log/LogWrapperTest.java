/*
 * Checks how LogWrapper writes once its static logger is set. A line logged while logger is null
 * leaves no trace in the file. A 3000-character message logged after XlogInitializer.init lands in
 * a single file for today under color_log, split into two pages.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.mars.xlog.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app log as the application starts it: nothing is written before the logger is set, then the
 * lines go to today's file under files/color_log, long messages in pages of 1500 characters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogWrapperTest {

    @After
    public void tearDown() {
        // logger is static; resetting it stops later tests in the same process from writing
        // through this test's initializer.
        LogWrapper.logger = null;
    }

    @Test
    public void writesPagesToTodaysColorLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogWrapper.info("T", "before the logger");

        XlogInitializer logger = new XlogInitializer();
        logger.init(app, "key", false);
        LogWrapper.logger = logger;
        StringBuilder message = new StringBuilder();
        // 3000 digits split into exactly two 1500-character pages, so no third page can appear.
        for (int i = 0; i < 3000; i++) {
            message.append(i % 10);
        }
        LogWrapper.info("T", message.toString());
        // A synchronous flush makes the file hold both pages before it is read.
        Log.appenderFlushSync(true);

        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        File[] files = new File(app.getFilesDir(), "color_log").listFiles((dir, name) -> name.contains(day));
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()));
        assertTrue(text, text.contains("(page 1/2)") && text.contains("(page 2/2)"));
        assertTrue(!text.contains("(page 3") && !text.contains("before the logger"));
    }
}
