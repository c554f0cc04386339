/*
 * Drives channel_route from the Dart side through the route channel's DartExecutor. It checks that
 * the top-page query is answered only after the looper runs, and that an unknown method is
 * reported as not implemented. It also opens two pages from numbered actions and inspects the
 * activities they start, building each one.
 */
package app.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tencent.ioa.Start;
import com.tencent.ioa.main.ui.fragment.PrivacyAndPermissionsFragment;
import com.tencent.temm.basemodule.ui.base.CommonFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * channel_route as the Dart side calls it.
 */
@RunWith(Start.Runner.class)
public class RouteChannelTest {
    private static final String CHANNEL = "com.tencent.ioa/channel_route";

    @Test
    public void flutterTopIsAnsweredLaterAndAnActionOpensItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        // The route channel is a single instance, so the test reaches its messenger directly
        // without building a Flutter page.
        DartExecutor dart = (DartExecutor) RouteChannel.RouteChannelHolder.instance.channel.channel.messenger;
        // A plain native activity is set up so that one is on top when the question is asked.
        Robolectric.buildActivity(android.app.Activity.class).setup();

        DartExecutor.Reply top = dart.invokeFromDart(CHANNEL, "is_flutter_top", null);
        // The answer is not given at once; it comes only after the looper runs.
        assertFalse(top.answered);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // a native page is on top
        assertEquals(false, ((Map<?, ?>) top.result).get("flutterTop"));
        assertTrue(dart.invokeFromDart(CHANNEL, "no_such_method", null).notImplemented);

        // action 13: the privacy and permissions page
        HashMap<String, Object> args = new HashMap<>();
        args.put("url", 13);
        // Earlier started activities are cleared, so the next one read is the page this open_url
        // starts.
        shadowOf(app).clearNextStartedActivities();
        dart.invokeFromDart(CHANNEL, "open_url", args);
        Intent page = shadowOf(app).getNextStartedActivity();
        CommonFragmentActivity shown = Robolectric.buildActivity(CommonFragmentActivity.class, page).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // its three rows: related agreements, permissions, personal information
        PrivacyAndPermissionsFragment fragment = (PrivacyAndPermissionsFragment) shown.d();
        // The page must show exactly three rows.
        assertEquals(3, fragment.binding.swipeRefreshRecycler.binding.recyclerView.getAdapter().getItemCount());

        // action 8: the diagnosis page, also before the company is known (from the PIN page)
        HashMap<String, Object> initData = new HashMap<>();
        initData.put("stopTime", 4);
        initData.put("pinCode", "123456");
        // The same args map is reused: url is replaced with 8 and initData is added for the
        // diagnosis page.
        args.put("url", 8);
        args.put("initData", initData);
        dart.invokeFromDart(CHANNEL, "open_url", args);
        shown = Robolectric.buildActivity(CommonFragmentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(shown.d() instanceof com.tencent.ioa.main.ui.fragment.DiagnosisFragment);
    }
}
