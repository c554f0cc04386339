/*
 * Registers a listener on SceneTracker.INSTANCE, then moves real activities through Robolectric's
 * lifecycle. The checks are the current scene, the names the listener heard, and the first three
 * entries of sceneHistory. MainActivity comes up, then the tips screen while MainActivity is
 * paused, then MainActivity resumes.
 */
package app.scene;

import static org.junit.Assert.assertEquals;

import com.tencent.ioa.Start;
import com.tencent.ioa.main.MainActivity;
import com.tencent.temm.permission.ui.PermissionRequestTipsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The scene that reports carry ("stage"): each screen that comes to the front becomes the current
 * scene, its listeners hear of the change and the history keeps the screens in order.
 */
@RunWith(Start.Runner.class)
public class SceneTrackerTest {

    @Test
    public void screensComingToTheFrontAreTheScenes() {
        List<String> heard = new ArrayList<>();
        // The listener records each scene name it is told about, in order.
        SceneTracker.INSTANCE.sceneListeners.add(heard::add);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // getCurrentScene gives the simple class name, while sceneHistory below holds full class
        // names.
        assertEquals("MainActivity", SceneTracker.getCurrentScene());

        // Pausing first lets the tips screen come to the front as a separate scene.
        main.pause();
        Robolectric.buildActivity(PermissionRequestTipsActivity.class).setup();
        assertEquals("PermissionRequestTipsActivity", SceneTracker.getCurrentScene());
        // Resuming makes MainActivity the scene again, a third change heard even though it was the
        // first scene too.
        main.resume();
        assertEquals(Arrays.asList("MainActivity", "PermissionRequestTipsActivity", "MainActivity"), heard);
        // sceneHistory is an array; only its first three entries are compared.
        assertEquals(Arrays.asList(MainActivity.class.getName(), PermissionRequestTipsActivity.class.getName(),
                MainActivity.class.getName()), Arrays.asList(SceneTracker.INSTANCE.sceneHistory).subList(0, 3));
    }
}
