/*
 * Handles activity lifecycle callbacks for the owning NoticeService. On resume it takes a new
 * sequence number and posts a ReleaseTask to the main thread after 1.5 s. On pause it starts the
 * keep-alive service if its foreground flag is not yet set. On start it only logs.
 */
package notice;

import android.app.Activity;

import app.log.LogWrapper;
import app.util2.AppUtil;
import com.tencent.ioa.main.receiver.KeepAliveService;
import app.activity.ActivityCallback;

public class ActivityLifecycleListener implements ActivityCallback {
  public final NoticeService owner;

  public ActivityLifecycleListener(NoticeService service) {
    owner = service;
  }

  @Override
  public void onActivityResumed(Activity activity) {
    int sequenceNumber = NoticeService.nextSequence(owner);
    LogWrapper.info("NoticeService", "[sn-" + sequenceNumber +
        "] iOA通知管理，返回页面");
    AppUtil.runOnMainThreadDelayed(new ReleaseTask("[sn-" + sequenceNumber +
            "] 返回页面",
        0), 1500L);
  }

  @Override
  public void onActivityPaused(Activity activity) {
    LogWrapper.info("NoticeService", "iOA通知管理，离开页面");
    // Failures while starting the keep-alive service are swallowed, so pausing an activity never
    // throws from here.
    try {
      if (!KeepAliveService.foregroundStarted) {
        KeepAliveService.startKeepAliveService("离开页面");
      }
    } catch (Exception e) {
      // ignore
    }
  }

  @Override
  public void onActivityStarted(Activity activity) {
    LogWrapper.info("NoticeService", "iOA通知管理，冷启动进入页面");
  }
}
