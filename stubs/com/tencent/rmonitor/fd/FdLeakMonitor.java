package com.tencent.rmonitor.fd;

import android.os.Process;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

import java.io.File;
import java.util.List;

import app.obnenia.ObneNiaDumpResult;
import app.zennerex.CommonUtils;
import diagnostics.FdDiagnostics;
import dumper.FdLeakDumper;
import handler.DumpHandler;
import obnenia.DumpManager;
import obnenia.DumpTask;
import process.ProcessStats;

/**
 * Stand-in for RMonitor's fd-leak plugin (com.tencent.rmonitor.fd, "fd_leak"). The native detector
 * is absent: once started, the count of this process's open fds is checked on the monitor thread
 * every minute, and past the app's threshold a leak is taken as detected. d(true) (a detected leak)
 * dumps the fds and hands them to the app's dump task, which adds the other dumps and reports them;
 * detection stays off for this launch until that report re-enables it (nEnableLeakDetectThisTime).
 */
public class FdLeakMonitor extends QAPMMonitorPlugin {

    private static final FdLeakMonitor INSTANCE = new FdLeakMonitor();
    private static volatile boolean detectThisTime = true;
    private DumpManager manager;

    public static FdLeakMonitor getInstance() {
        return INSTANCE;
    }

    public static void nEnableLeakDetectThisTime(boolean enable) {
        detectThisTime = enable;
    }

    @Override
    public void start() {
        super.start();
        ThreadManager.runInMonitorThread(this::check, 0L);
    }

    private void check() {
        if (!isRunning()) {
            return;
        }
        String[] fds = new File("/proc/self/fd").list();
        if (detectThisTime && fds != null && fds.length > CommonUtils.getThreshold()) {
            nEnableLeakDetectThisTime(false);
            d(true);
        }
        ThreadManager.runInMonitorThread(this::check, 60_000L);
    }

    /**
     * A leak was detected: dump the fds now, the leak's type being their most frequent kind (false:
 * nothing to do).
     */
    public synchronized void d(boolean leakDetected) {
        if (!leakDetected) {
            return;
        }
        if (manager == null) {
            manager = new DumpManager(new DumpHandler(ThreadManager.getMonitorThreadLooper()));
        }
        ObneNiaDumpResult fds = FdLeakDumper.dump(1, manager.getDumpListener());
        int[] kinds = new int[8];
        int fdType = 0;
        if (fds.payload instanceof List) {
            for (Object target : (List<?>) fds.payload) {
                int kind = FdDiagnostics.typeOf((String) target);
                if (++kinds[kind] > kinds[fdType]) {
                    fdType = kind;
                }
            }
        }
        manager.handler.post(new DumpTask(manager, new ProcessStats(Process.myPid()), fdType, fds));
    }
}
