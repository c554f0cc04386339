/*
 * Drives the switch-line page end to end. A call to the switch-line click handler starts the
 * fragment host, and the test builds that host from the started intent. After the main looper
 * runs, the list must hold two lines, with set code 1 current. Clicking the second row must then
 * make set 2 current, store 2 under key_set_id_by_user, show the success toast and finish the
 * page. The console server is stopped in finally, so a failed assertion does not leave it running
 * for later tests.
 */
package com.tencent.ioa.main.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.ioa.Start;
import com.tencent.temm.basemodule.ui.base.CommonFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.bootstrap.MainService;
import app.bootstrap.MainUiService;
import app.store.SettingsStore;
import console.ConsoleServer;

/**
 * The switch-line page of the login page: it lists the company's lines (sets) from the console's
 * 6003 answer, the current one marked; tapping another line switches to it and keeps the choice.
 */
@RunWith(Start.Runner.class)
public class SetLineFragmentTest {

    @Test
    public void aTappedLineBecomesTheCurrentOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConsoleServer console = Start.joinConsole(app, new ConsoleServer("Test"));
        try {
            // Earlier start requests are cleared, so the next started activity read below is the
            // one the click produces.
            shadowOf(app).clearNextStartedActivities();

            // The handler is called with a null view. The intent it starts is then handed to
            // buildActivity, the way Android would launch it.
            MainUiService.onSwitchLineClick.onClick(null);
            CommonFragmentActivity page = Robolectric.buildActivity(CommonFragmentActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            // Advances the main looper clock by one second, so work posted during setup runs
            // before the rows are counted.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            RecyclerView rows = ((SetLineFragment) page.d()).binding.swipeRefreshRecycler.binding.recyclerView;
            assertEquals(2, rows.getAdapter().getItemCount());
            assertEquals(1, MainService.MainServiceHolder.instance.getCurrentSet().code);

            // not signed in: the switch needs no confirmation, and is made after the loading dialog
            rows.findViewHolderForAdapterPosition(1).itemView.performClick();
            // Three seconds of looper time let the delayed switch, the settings write, the toast
            // and the finish all happen before the checks.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            assertEquals(2, MainService.MainServiceHolder.instance.getCurrentSet().code);
            // The default of 0 makes this assertion fail when nothing was stored under the key.
            assertEquals(2, SettingsStore.SettingsStoreHolder.instance.storage.getInt("key_set_id_by_user", 0));
            assertEquals(app.getString(n2.StringResources.change_set_success), ShadowToast.getTextOfLatestToast());
            assertTrue(page.isFinishing());
        } finally {
            console.stop();
        }
    }
}
