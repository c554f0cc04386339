/*
 * Calls AppUninstallSolveWay.solve with the application context and reads the next started
 * activity from Robolectric's shadow. It must be an ACTION_DELETE intent for "package:" plus the
 * package name, flagged NEW_TASK.
 */
package app.risk3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The fix of an app risk: it asks the system to uninstall that app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUninstallSolveWayTest {

    @Test
    public void solveStartsTheUninstallOfThatPackage() {
        Application app = RuntimeEnvironment.getApplication();

        // Given the Application rather than an Activity as context.
        new AppUninstallSolveWay("com.example.risky").solve(app);

        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        assertEquals("package:com.example.risky", started.getDataString());
        // NEW_TASK is required when an activity is started from a non-Activity context, as here.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
