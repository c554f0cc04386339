/*
 * Runs TutorShowTask again and again against the stored click count, last-show time and
 * do-not-show-again flag. Whether a notice was scheduled is read from the service's sequence
 * counter, which each scheduled notice raises by one. The three settings keys are cleared first so
 * the run starts from a never-shown state.
 */
package notice;

import static org.junit.Assert.assertEquals;

import com.tencent.ioa.Start;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.store.SettingsStore;

/**
 * The keep-alive tutor notice: at most once a day, at most twice in seven days, never after
 * "do not show again".
 */
@RunWith(Start.Runner.class)
public class TutorShowTaskTest {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void onceADayTwiceAWeekUnlessNotShownAgain() {
        NoticeService service = new NoticeService();
        TutorShowTask task = new TutorShowTask(new TaskPostObserver(service));
        SettingsStore settings = SettingsStore.SettingsStoreHolder.instance;
        long now = System.currentTimeMillis();
        settings.store.remove("key_keep_alive_tutor_not_show_again");
        settings.store.remove("key_keep_alive_tutor_show_count");
        settings.store.remove("key_keep_alive_tutor_show_time");

        // never shown: a notice is scheduled (each scheduled notice takes a sequence number)
        task.run();
        // A count of 1 after the first run means that this run scheduled one notice.
        assertEquals(1, service.sequence.get());

        // clicked once today: not again today
        settings.store.putInt("key_keep_alive_tutor_show_count", 1);
        settings.store.putLong("key_keep_alive_tutor_show_time", now);
        task.run();
        assertEquals(1, service.sequence.get());

        // clicked twice, last time three days ago: not within the week
        settings.store.putInt("key_keep_alive_tutor_show_count", 2);
        // Count 2 with the last show three days back is inside the seven-day window, so the
        // counter stays at 1.
        settings.store.putLong("key_keep_alive_tutor_show_time", now - 3 * DAY);
        task.run();
        assertEquals(1, service.sequence.get());

        // eight days later it shows again
        settings.store.putLong("key_keep_alive_tutor_show_time", now - 8 * DAY);
        // With the last show eight days back the window has passed, and the counter moves from 1
        // to 2.
        task.run();
        assertEquals(2, service.sequence.get());

        // "do not show again" wins over everything
        settings.store.putBoolean("key_keep_alive_tutor_not_show_again", true);
        // The flag blocks the notice although the eight-day-old time set above would allow it.
        task.run();
        assertEquals(2, service.sequence.get());
    }
}
