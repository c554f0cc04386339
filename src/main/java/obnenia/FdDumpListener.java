/*
 * Dump callbacks plus a hook that returns extra file paths for a pid and fd type, and a limit
 * notice.
 */
package obnenia;

import com.tencent.rmonitor.base.plugin.listener.IBaseListener;

import java.util.ArrayList;

import dump.DumpListener;

/*
 * fd转储侦听器
 */
public interface FdDumpListener extends DumpListener, IBaseListener {

    ArrayList<String> collectFiles(int pid, int fdType);

    void onLimit(int limit);
}
