/*
 * Wraps a SharedPreferences editor. CommitRunnable runs commit() on its own editor and logs any
 * exception from it instead of letting it propagate.
 */
package app.util;

import android.content.SharedPreferences;

import com.tencent.rmonitor.common.logger.Logger;

public final class AsyncSpEditor {
  public final SharedPreferences.Editor editor;
  public AsyncSpEditor(SharedPreferences.Editor editor) {
    this.editor = editor;
  }

  /**
   * This is a non-static inner class, so creating it needs an AsyncSpEditor instance, and it can
   * hold a different editor from the outer one. The boolean returned by commit() is ignored.
   */
  public final class CommitRunnable implements Runnable {
    public final SharedPreferences.Editor editor;
    public CommitRunnable(SharedPreferences.Editor editor) {
        this.editor = editor;
    }
    @Override public void run() {
        try {
            editor.commit();
        } catch (Exception e) {
            Logger.g.b("RMonitor_common_AsyncSPEditor", e);
        }
    }
}
}
