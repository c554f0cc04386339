/*
 * Runs on the thread pool's handler to decide whether to show the keep-alive tutorial again,
 * reading the prefs that KeepAliveTutorListener2 writes. It stops if the user chose not to be
 * reminded, if the last showing fell on the same calendar day, or if the tutorial was shown at
 * least twice within the last 7 days. Otherwise it takes a sequence number and asks the service to
 * schedule event -3.
 */
package notice;

import app.log.LogWrapper;
import app.store.SettingsStore;
import text.TextAppender;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class TutorShowTask implements Runnable {

  public final TaskPostObserver owner;

  public TutorShowTask(TaskPostObserver task) {
    owner = task;
  }

  @Override
  public void run() {
    // 进程被挂起时，需要判断当天是否被展示过通知栏/弹框
    SettingsStore store = SettingsStore.SettingsStoreHolder.instance;
    if (store.prefs.getBoolean("key_keep_alive_tutor_not_show_again", false)) {
      LogWrapper.info("NoticeService", "iOA通知管理，" +
          "进程被挂起，用户选择了不再提示，不再发送");
      return;
    }
    long lastTs = store.prefs.getLong("key_keep_alive_tutor_show_time", 0L);
    long now = System.currentTimeMillis();
    boolean today;
    if (lastTs != 0L && now != 0L || lastTs == now) {
      Calendar c = Calendar.getInstance();
      Calendar n = Calendar.getInstance();
      c.setTimeInMillis(lastTs);
      n.setTimeInMillis(now);
      // Same day means equal year, month and day of month in the default time zone, so 23:59 and
      // 00:01 on the next day count as different days.
      today = (c.get(Calendar.YEAR) == n.get(Calendar.YEAR) &&
          c.get(Calendar.MONTH) == n.get(Calendar.MONTH)
          && c.get(Calendar.DATE) == n.get(Calendar.DATE));
    } else {
      today = false;
    }
    if (today) {
      LogWrapper.info("NoticeService", "iOA通知管理，" +
          "进程被挂起，当天已发送过通知栏/弹框，不再发送");
      return;
    }

    int showCount = store.prefs.getInt("key_keep_alive_tutor_show_count", 0);
    if (showCount >= 2 && (now - lastTs) < TimeUnit.DAYS.toMillis(7L)) {
      // Skip the task when the tutor was shown at least twice
      // and the interval is less than 7d.
      LogWrapper.info("NoticeService", "iOA通知管理，" +
          "进程被挂起，通知栏/弹框之前已展示过" + showCount + "次，并且距离上一次" +
          "不足7天，不再发送");
      return;
    }
    // The logged ordinal is the stored count plus one; for example, a count of 1 logs the second
    // showing.
    int sn = NoticeService.nextSequence(owner.owner);
    LogWrapper.info("NoticeService", TextAppender.builder("[sn-", sn,
        "] iOA通知管理，进程被挂起，（第").append(showCount + 1)
        .append("次）发送通知栏/弹框").toString());
    // 如果需要展示，则展示通知栏/弹框
    owner.owner.scheduleShow(sn, -3, "", "", true, true);
  }
}
