/*
 * Walks from MainActivity to the agreements list the way the app does. A route call delivered as
 * if from Dart opens the privacy page, and a tap on its first list row opens the next page. Each
 * page is built from the intent the shadow application queued. Queued activities are cleared
 * before each step, so getNextStartedActivity returns the page that step opened.
 */
package com.tencent.ioa.main.ui.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.tencent.ioa.Start;
import com.tencent.ioa.main.MainActivity;
import com.tencent.temm.basemodule.ui.base.CommonFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.flutter.RouteChannel;
import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * The privacy page's agreements list, opened from its first row: the back key closes the page.
 */
@RunWith(Start.Runner.class)
public class RelatedAgreementsFragmentTest {

    @Test
    public void backClosesTheAgreementsList() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();
        // action 13: the privacy and permissions page
        HashMap<String, Object> args = new HashMap<>();
        // open_url is delivered on the route channel's DartExecutor as if Dart had sent it, with
        // the number under "url".
        args.put("url", 13);
        ((DartExecutor) RouteChannel.RouteChannelHolder.instance.channel.channel.messenger)
                .invokeFromDart("com.tencent.ioa/channel_route", "open_url", args);
        CommonFragmentActivity privacy = Robolectric.buildActivity(CommonFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // One second of looper time lets the privacy page fill its list, so a view holder exists
        // at position 0 for the click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shadowOf(app).clearNextStartedActivities();
        ((PrivacyAndPermissionsFragment) privacy.d()).binding.swipeRefreshRecycler.binding.recyclerView
                .findViewHolderForAdapterPosition(0).itemView.performClick();
        CommonFragmentActivity page = Robolectric.buildActivity(CommonFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The page opened by the row must host RelatedAgreementsFragment.
        assertTrue(page.d() instanceof RelatedAgreementsFragment);

        // Back must finish the whole activity: isFinishing is already true when onBackPressed
        // returns.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
