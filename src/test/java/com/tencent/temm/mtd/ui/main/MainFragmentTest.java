/*
 * Starts the fragment host through LanguageUtils with MainFragment's name and a ScanSettings
 * passed as key_ScanConfig. The host is built from the started intent, and the fragment is found
 * by its class-name tag. The test polls until the first adapter item stops being the scanning
 * header. It then expects the scanning view to be gone and the last three items to be finished
 * rows for categories 1, 2 and 3. Clicking the category 2 row must start NorvaVikActivity.
 */
package com.tencent.temm.mtd.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.common.LanguageUtils;
import com.tencent.ioa.Start;
import com.tencent.temm.basemodule.ui.base.CommonFragmentActivity;
import com.tencent.temm.mtd.ui.main.holders.CategoryItem;
import com.tencent.temm.mtd.ui.main.holders.MtdScanningHeaderItem;
import com.tencent.temm.mtd.ui.net.NorvaVikActivity;
import scanmodel.ScanSettings;

/**
 * The native MTD home page opened in the fragment container with its scan settings: it scans types
 * 1 to 3, then hides the scanning view and lists one row per category, and a category row opens its
 * detail page.
 */
@RunWith(Start.Runner.class)
public class MainFragmentTest {

    @Test
    public void scansThenListsTheCategoriesThatOpenTheirPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the manifest's start-up provider, which Android creates with the app (WorkManager)
        Robolectric.setupContentProvider(InitializationProvider.class, "com.tencent.ioa.androidx-startup");
        Bundle jump = new Bundle();
        jump.putSerializable("key_ScanConfig", new ScanSettings());
        LanguageUtils.startContainerActivity(app, CommonFragmentActivity.class, MainFragment.class.getName(), null, jump);
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(CommonFragmentActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // The lookup relies on the host tagging the fragment with its class name; any other tag
        // gives null and the loop below throws.
        MainFragment page = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());

        // While the scan runs, position 0 holds the scanning header. The loop waits for it to be
        // replaced, polling in 50 ms steps for up to 60 seconds.
        for (long end = SystemClock.uptimeMillis() + 60_000;
                page.adapter.items.get(0) instanceof MtdScanningHeaderItem && SystemClock.uptimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }

        int n = page.adapter.items.size();
        assertEquals(View.GONE, page.scanningView.getVisibility());
        for (int i = 0; i < 3; i++) {
            // The category rows are the last three items. With n = 7, for example, they sit at
            // positions 4, 5 and 6, and i = 0 reads category 1 at n - 3.
            CategoryItem row = (CategoryItem) page.adapter.items.get(n - 3 + i);
            assertEquals(i + 1, row.category);
            assertFalse(row.scanning);
        }
        // The RecyclerView gets no layout pass of its own here, so it is measured and laid out by
        // hand. The 4000 px height lets every row bind; without this,
        // findViewHolderForAdapterPosition returns null.
        page.recyclerView.measure(0, 0);
        page.recyclerView.layout(0, 0, 480, 4000);
        // Position n - 2 is the category 2 row, by the layout of rows checked above.
        page.recyclerView.findViewHolderForAdapterPosition(n - 2).itemView.performClick();
        assertEquals(NorvaVikActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
