/*
 * Opens MainActivity, clicks the diagnosis entry through OpenDiagnosisClickListener and builds the
 * CommonFragmentActivity it starts. It then types a target into the fragment's binding and taps
 * the icon to run the test. The presenter appends each step to logLines while the loop idles the
 * looper and sleeps, and the recycler's adapter shows one item per line. The typed input is left
 * in the static savedInput.
 */
package com.tencent.ioa.main.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.tencent.ioa.Start;
import com.tencent.ioa.main.MainActivity;
import com.tencent.ioa.main.diagnosis.controller.DiagnosisController;
import com.tencent.temm.basemodule.ui.base.CommonFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import diagnosis.OpenDiagnosisClickListener;

/**
 * The NGN URL diagnosis page, opened from the diagnosis row 11: a target typed in and tapped is
 * tested step by step, each step a line of the page's list, up to its verdict.
 */
@RunWith(Start.Runner.class)
public class NgnDiagnosisFragmentTest {

    @Test
    public void aTargetIsTestedUpToItsVerdict() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Clears activities queued by the launch, so the next started activity is the one the
        // click opens.
        shadowOf(app).clearNextStartedActivities();
        // The click is made with a null view. The page it opens is taken from the started-activity
        // queue.
        new OpenDiagnosisClickListener(DiagnosisController.InstanceHolder.INSTANCE).onClick(null);
        CommonFragmentActivity page = Robolectric.buildActivity(CommonFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        NgnDiagnosisFragment fragment = (NgnDiagnosisFragment) page.d();

        fragment.binding.urlEditText.setText("tcp://127.0.0.1:9");
        fragment.binding.iconImage.performClick();
        List<String> lines = fragment.presenter.logLines;
        // Waits up to 100 rounds, each 100 ms of looper time plus 50 ms of sleep, for the last
        // line to hold the end marker "结束测试". A test that never ends fails at the asserts instead
        // of hanging.
        for (int i = 0; i < 100 && (lines.isEmpty() || !lines.get(lines.size() - 1).contains("结束测试")); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }

        assertTrue(lines.toString(), lines.get(0).endsWith("开始测试：Host=127.0.0.1,Port=9,Protocol=tcp"));
        // no tunnel on this machine: the test ends there
        assertTrue(lines.toString(), lines.get(lines.size() - 1).endsWith("结束测试：NGN已断开"));
        // The adapter's item count must match the number of log lines.
        assertEquals(lines.size(), fragment.binding.swipeRefreshRecycler.binding.recyclerView.getAdapter().getItemCount());
        // The typed target stays in the static savedInput after the run.
        assertEquals("tcp://127.0.0.1:9", NgnDiagnosisFragment.savedInput);
    }
}
