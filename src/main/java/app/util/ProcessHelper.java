/*
 * Static process-level holders: a ProcessStats instance whose two longs start at 0, and a
 * processName that starts empty. getCurrentProcessName reaches Bugly's ProcessUtil through the
 * nested helper and does not read or update the processName field.
 */
package app.util;

import android.content.Context;

import com.tencent.bugly.common.utils.ProcessUtil;

public final class ProcessHelper {
  public static ProcessStats stats = new ProcessStats();
  public static String processName = "";
  
  public static final String getCurrentProcessName(Context context) {
    return ProcessNameHelper.getProcessName(context);
  }
  
  public static final class ProcessNameHelper {
    public static final String getProcessName(Context context) {
      return ProcessUtil.Companion.getCurrentProcessName(context);
    }
  }
  public static final class ProcessStats {
    public long firstValue;
    public long secondValue;
  }
}
