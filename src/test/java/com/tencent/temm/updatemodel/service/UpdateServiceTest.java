/*
 * Checks when UpdateService queues its update fetch. The private checkUpdateStrategy is called by
 * reflection, and its answer is read as whether message 1 is waiting on the service's handler.
 * setUp stores a current version name, a newer stored version and a download url, then gives the
 * service a main-looper handler that is never idled, so a queued fetch stays visible. fetchQueued
 * writes the type, time type, day and window keys before each call, and it clears message 1 first
 * so that one call's result cannot leak into the next.
 */
package com.tencent.temm.updatemodel.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ioa.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Method;
import java.util.Calendar;

import app.update2.PrefsUtil;
import config.ConfigMap;
import framework.BuildInfo;
import framework.FrameworkHost;

/**
 * The update strategy: an automatic policy fetches at once, a scheduled one (daily, weekly,
 * monthly) only on its day and inside its hour:minute window.
 */
@RunWith(Start.Runner.class)
public class UpdateServiceTest {
    /**
     * A new instance is built in setUp for every test, so the handler swap and stored keys apply
     * to each test separately.
     */
    private UpdateService service;

    @Before
    public void setUp() {
        BuildInfo info = new BuildInfo();
        ConfigMap config = new ConfigMap(2);
        config.put("__VERSION_NAME", "1.0.0");
        info.setConfig(config);
        FrameworkHost.FrameworkHostHolder.instance.info = info;
        // the policy as showUpdateDialog stores it: a newer version with a download url
        PrefsUtil.putBoolean("key_update_app_need", true);
        // The switch at 1 keeps the policy active; switchedOffPolicyClearsTheUpdate overwrites it
        // with 0 to see the update cleared.
        PrefsUtil.putInt("KEY_UPDATE_MOdifySwitch", 1);
        PrefsUtil.putString("key_update_app_new_version", "1.0.1");
        PrefsUtil.putString("key_u_a_e_u", "http://127.0.0.1:1/pkg.zip");
        service = new UpdateService();
        // the fetch (message 1) is only queued here, never run
        service.updateHandler = new Handler(Looper.getMainLooper());
    }

    private boolean fetchQueued(String type, int timeType, int day, int startHour, int startMinute, int endHour, int endMinute) throws Exception {
        // Without this removal, a message queued by an earlier call in the same test would make
        // hasMessages true regardless of this call.
        service.updateHandler.removeMessages(1);
        PrefsUtil.putString("KEY_UPDATE_TYPE", type);
        PrefsUtil.putInt("KEY_UPDATE_TIME_TYPE", timeType);
        PrefsUtil.putInt("KEY_UPDATE_DAY", day);
        PrefsUtil.putInt("KEY_UPDATE_HOUR", startHour);
        PrefsUtil.putInt("KEY_UPDATE_MINUTE", startMinute);
        PrefsUtil.putInt("KEY_UPDATE_HOUR_END", endHour);
        PrefsUtil.putInt("KEY_UPDATE_MINUTEEND", endMinute);
        // The method is private, so it is reached by reflection, and setAccessible must come
        // before invoke.
        Method check = UpdateService.class.getDeclaredMethod("checkUpdateStrategy", String.class);
        check.setAccessible(true);
        check.invoke(service, "test");
        return service.updateHandler.hasMessages(1);
    }

    @Test
    public void automaticPolicyFetches() throws Exception {
        assertTrue(fetchQueued("1", 0, 0, 0, 0, 0, 0));
    }

    @Test
    public void scheduledPolicyFollowsDayAndWindow() throws Exception {
        Calendar now = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives 0..6, the form stored as
        // KEY_UPDATE_DAY for weekly policies; a Wednesday (4) is stored as 3.
        int weekday = now.get(Calendar.DAY_OF_WEEK) - 1;
        int monthDay = now.get(Calendar.DAY_OF_MONTH);
        // 00:00 to 00:00 is the whole day (until 23:59); 12:00 to 12:00 is an empty window
        assertTrue("daily, in window", fetchQueued("2", 1, 0, 0, 0, 0, 0));
        assertFalse("daily, empty window", fetchQueued("2", 1, 0, 12, 0, 12, 0));
        assertTrue("weekly, today", fetchQueued("2", 2, weekday, 0, 0, 0, 0));
        // The modulo wraps Saturday (6) to 0, so the stored day is always a different weekday.
        assertFalse("weekly, another day", fetchQueued("2", 2, (weekday + 1) % 7, 0, 0, 0, 0));
        assertTrue("monthly, today", fetchQueued("2", 3, monthDay, 0, 0, 0, 0));
        // monthDay % 28 + 1 always lands in 1..28 and never equals today: day 28 gives 1, day 5
        // gives 6 and day 31 gives 4, so the check works in every month.
        assertFalse("monthly, another day", fetchQueued("2", 3, monthDay % 28 + 1, 0, 0, 0, 0));
        // The day matches, but the empty 12:00–12:00 window must still block the fetch, so the day
        // alone is not enough.
        assertFalse("monthly, today, outside window", fetchQueued("2", 3, monthDay, 12, 0, 12, 0));
    }

    @Test
    public void switchedOffPolicyClearsTheUpdate() throws Exception {
        // With the switch at 0, even an automatic policy queues nothing, and the stored need flag
        // must read false afterwards.
        PrefsUtil.putInt("KEY_UPDATE_MOdifySwitch", 0);
        assertFalse(fetchQueued("1", 0, 0, 0, 0, 0, 0));
        assertFalse(PrefsUtil.getBoolean("key_update_app_need"));
    }
}
