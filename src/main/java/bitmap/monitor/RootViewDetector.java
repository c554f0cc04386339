/*
 * Scans an Android view tree for bitmaps that the configured rules flag, and reports what it
 * finds. The detector is registered as a global-layout listener. Each layout pass restarts a
 * one-second delayed message on a handler bound to the monitor thread's looper, so a scan runs
 * only once layout has been quiet for that long. The handler walks the root view through
 * collectBigBitmaps, which passes each view's background and ImageView drawable to
 * DetectorConfig.checkBitmap for every rule. Any findings go to reportBigBitmaps, which dispatches
 * a report with device and screen attributes and then hands the same list to each registered
 * ReportListener.
 */
package bitmap.monitor;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.reporter.builder.ReportDataBuilder;
import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.reporter.data.ReportStrategy;
import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.rmonitor.base.meta.BaseInfo;
import com.tencent.rmonitor.base.plugin.listener.IBaseListener;
import com.tencent.rmonitor.common.logger.Logger;

import app.monitor.listener.ReportListener;
import app.privacy.ReportManager;
import app.sample.BitmapInfo;
import app.scene.SceneTracker;
import app.util.ProcessHelper;
import config.FeatureToggle;
import locks.Mutexes;
import report.ReportDispatcher;
import rule.BitmapRule;
import text.StringBuilderUtil;
import viewpath.ViewPathUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RootViewDetector implements ViewTreeObserver.OnGlobalLayoutListener {
  private static final String TAG = "RMonitor_BigBitmap_RootViewDetectListener";

  public final DetectorConfig detector;
  public final String name;
  /**
   * Held weakly so the detector does not keep a detached window's views alive; every use re-reads
   * get() and gives up when it is null.
   */
  public final WeakReference<View> rootView;

  /**
   * Debounce delay for onGlobalLayout: a burst of layouts five milliseconds apart ends in one
   * scan, one second after the last of them.
   */
  public static final Long delayMillis = 1000L;
  public final ScreenInfo screenInfo;

  /**
   * Runs on the monitor thread's looper; message 0 is the only message used and means "scan the
   * root view now".
   */
  public final Handler handler = new Handler(ThreadManager.getMonitorThreadLooper()) {
    @Override
    public void handleMessage(Message msg) {
      try {
        // Only a root that is still reachable and is a ViewGroup is scanned; a single-view root is
        // skipped entirely.
        if (rootView != null && rootView.get() != null && rootView.get() instanceof ViewGroup) {
          List<BitmapInfo> bitmapInfoList = new ArrayList<>();
          // The root's own path is built with a null index and seeds the path string for every
          // descendant.
          collectBigBitmaps(bitmapInfoList, name,
              ViewPathUtil.getViewPath(rootView.get(), null), rootView.get());
          if (bitmapInfoList.size() > 0) {
            reportBigBitmaps(RootViewDetector.this, bitmapInfoList);
          }
        }
      } catch (Throwable throwable) {
        Logger.g.b(TAG, throwable);
      }
    }
  };

  /**
   * Static, and reads only screenInfo from the detector. Reporting failures are logged and
   * swallowed, but listeners are still called afterwards.
   */
  public static void reportBigBitmaps(RootViewDetector rootViewDetector, final List<BitmapInfo> bitmapInfoList) {
    ScreenInfo screenInfo = rootViewDetector.screenInfo;
    try {
      if (!bitmapInfoList.isEmpty()) {
        JSONObject attributes = ReportDataBuilder.makeAttributes();
        attributes.put("process_name", ProcessHelper.getProcessName(BaseInfo.app));
        attributes.put("stage", SceneTracker.getStage());
        attributes.put("is64bit", BaseInfo.is64Bit);
        attributes.put("width_pixels", screenInfo.widthPixels);
        attributes.put("height_pixels", screenInfo.heightPixels);
        attributes.put("density_dpi", screenInfo.densityDpi);
        attributes.put("threshold", FeatureToggle.getThreshold());
        JSONObject body = new JSONObject();
        boolean uploadOnWifi;
        // small results go inline, large ones are written to a file
        if (bitmapInfoList.size() <= 100) {
          body.put("bitmap_over_decode", screenInfo.buildBitmapJson(bitmapInfoList));
          uploadOnWifi = true;
        } else {
          attributes.put("fileObj", screenInfo.buildBitmapFile(bitmapInfoList));
          body.put("json_file_path", "BitmapOverDecode.json");
          uploadOnWifi = false;
        }
        Application app = BaseInfo.app;
        UserMeta userMeta = BaseInfo.userMeta;
        JSONObject params = ReportDataBuilder.makeParam(app, "memory", "big_bitmap", userMeta);
        params.put("Attributes", attributes);
        params.put("Body", body);
        ReportData reportData = new ReportData(userMeta.uin, 1, "BigBitmap", params);
        reportData.getReportStrategy()
            .setUploadStrategy(uploadOnWifi ? ReportStrategy.UploadStrategy.UPLOAD_WIFI
                : ReportStrategy.UploadStrategy.UPLOAD_NEXT_LAUNCH);
        ReportManager reportManager = ReportManager.Holder.INSTANCE;
        // The report is filled with common data and extra data before dispatch, and dispatch
        // happens immediately rather than being queued by this method.
        reportManager.fillData(false, reportData);
        reportManager.fillExtraData(reportData);
        reportData.setShouldRecordLinkData(true);
        ReportDispatcher.instance.reportNow(reportData, null);
      }
    } catch (Throwable throwable) {
      Logger.g.b("RMonitor_BigBitmap_Reporter", throwable);
    }
    // 回调上报
    for (IBaseListener listener : Mutexes.lockF.getListeners()) {
      if (listener instanceof ReportListener) {
        ((ReportListener) listener).onResult(bitmapInfoList);
      }
    }
  }

  public RootViewDetector(String name, View rootView, DetectorConfig detector, ScreenInfo screenInfo) {
    this.name = name;
    this.rootView = new WeakReference<>(rootView);
    this.detector = detector;
    this.screenInfo = screenInfo;
  }

  /**
   * Depth-first and recursive, appending every hit to bitmapInfoList. A view that is GONE or has
   * zero width or height is skipped together with its whole subtree, but INVISIBLE views are still
   * checked.
   */
  public final void collectBigBitmaps(List<BitmapInfo> bitmapInfoList, String activityName, String parentViewNodePath, View rootView) {
    if (rootView != null && rootView.getVisibility() != View.GONE) {
      if (rootView.getWidth() > 0 && rootView.getHeight() > 0) {
        Drawable background = rootView.getBackground();
        // Non-ImageView views pass a null drawable, so parseDrawable must accept null.
        Drawable drawable = rootView instanceof ImageView ? ((ImageView) rootView).getDrawable() : null;
        // Each rule checks both the background and the drawable, so one view can add several
        // entries.
        for (BitmapRule rule : detector.rules.values()) {
          detector.checkBitmap(bitmapInfoList, activityName, parentViewNodePath, rootView, rule.parseBackground(background));
          detector.checkBitmap(bitmapInfoList, activityName, parentViewNodePath, rootView, rule.parseDrawable(drawable));
        }
        if (rootView instanceof ViewGroup && ((ViewGroup) rootView).getChildCount() > 0) {
          ViewGroup rootViewGroup = (ViewGroup) rootView;
          for (int i = 0; i < rootViewGroup.getChildCount(); i++) {
            View childView = rootViewGroup.getChildAt(i);
            if (childView != null) {
              // Each child's path is built from the parent path, the " \n " separator and the
              // child's own segment with its index, so a hit records the full chain from the root.
              String childViewNodePath = StringBuilderUtil.startLine(parentViewNodePath, " \n ").append(ViewPathUtil.getViewPath(childView, i))
                  .toString();
              collectBigBitmaps(bitmapInfoList, activityName, childViewNodePath, childView);
            }
          }
        }
      }
    }
  }

  @Override
  public void onGlobalLayout() {
    // Dropping the pending message first restarts the delay; without it, every layout would queue
    // its own scan.
    handler.removeMessages(0);
    handler.sendEmptyMessageDelayed(0, delayMillis);
  }
}
