/*
 * Turns on the adb_enabled secure setting, opens SystemRiskActivity, and waits until the adapter's
 * first item, a DetailHeaderItem, is no longer hidden. It then collects the info text of every
 * RiskViewItem in the adapter. That list must contain the mtd_sys_usb_debug string.
 */
package com.tencent.temm.mtd.ui.system;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.module.StringResIds;
import com.tencent.ioa.Start;
import com.tencent.temm.mtd.ui.app.DetailHeaderItem;
import com.tencent.temm.mtd.ui.main.holders.RiskViewItem;

/**
 * The system-risk page: it scans the system when it opens and lists what the scan found, here
 * USB debugging switched on.
 */
@RunWith(Start.Runner.class)
public class SystemRiskActivityTest {

    @Test
    public void listsUsbDebuggingAsASystemRisk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Written before the activity is built, so the scan it starts on opening sees the setting.
        Settings.Secure.putInt(app.getContentResolver(), "adb_enabled", 1);

        SystemRiskActivity page = Robolectric.buildActivity(SystemRiskActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The header stays hidden until results are in, so its hidden flag serves as the done
        // signal. The loop polls for up to 60 seconds in 50 ms steps.
        for (long end = SystemClock.uptimeMillis() + 60_000; ((DetailHeaderItem) page.adapter.items.get(0)).hidden
                && SystemClock.uptimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }

        List<String> risks = new ArrayList<>();
        // Items of other types, such as the header, are skipped, so only risk rows are compared.
        for (Object item : page.adapter.items) {
            if (item instanceof RiskViewItem) {
                risks.add(((RiskViewItem) item).riskInfo.info);
            }
        }
        // The collected texts are printed in the failure message, so a miss shows what the scan
        // did find.
        assertTrue(risks.toString(), risks.contains(app.getString(StringResIds.mtd_sys_usb_debug)));
    }
}
