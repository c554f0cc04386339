package dumper;

import android.os.Process;

import com.tencent.bugly.common.heapdump.IHeapDumper;
import com.tencent.rmonitor.fd.hook.FdOpenStackManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.diagnostics2.FdEventCreator;
import app.diagnostics2.ThreadDumper;
import app.obnenia.ObneNiaDumpResult;
import app.zennerex.CommonUtils;
import dump.DumpListener;
import filter.ReportFilter;
import heapdump.HeapDumperSelector;

/**
 * Stand-in for RMonitor's fd-leak dumper (decompiled package "dumper"): writes one dump of this
 * process to the leak folder: 1 its open fds with their targets (fd.txt; the targets are the
 * payload), 2 its threads (threads.txt), 3 its heap (heap.hprof), 4 where its fds were opened
 * (fd_stacks.txt). The listener is told of each dump.
 */
public class FdLeakDumper {
    public static final ReportFilter[] filters = new ReportFilter[0];

    public static ObneNiaDumpResult dump(int type, DumpListener listener) {
        File dir = new File(CommonUtils.getLeakDir(), "dump_" + Process.myPid());
        dir.mkdirs();
        ObneNiaDumpResult result;
        if (type == 1) {
            result = dumpFds(new File(dir, "fd.txt").getPath());
        } else if (type == 2) {
            result = new ThreadDumper().dumpToFile(new File(dir, "threads.txt").getPath());
        } else if (type == 3) {
            String path = new File(dir, "heap.hprof").getPath();
            IHeapDumper heap = HeapDumperSelector.selectDumper();
            result = heap.dump(path) ? new ObneNiaDumpResult(3, path, null) : new ObneNiaDumpResult(3, 5, "heap dump failed");
        } else {
            result = new FdEventCreator().createResult(new File(dir, "fd_stacks.txt").getPath());
        }
        if (listener != null) {
            listener.onDump(type, result);
        }
        return result;
    }

    private static ObneNiaDumpResult dumpFds(String path) {
        if (!FdOpenStackManager.a(path)) {
            return new ObneNiaDumpResult(1, 1, "cannot list the fds");
        }
        List<String> targets = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(new File(path).toPath())) {
                targets.add(line.substring(line.indexOf(" -> ") + 4));
            }
        } catch (IOException e) {
            return new ObneNiaDumpResult(1, 5, e.getMessage());
        }
        return new ObneNiaDumpResult(1, path, targets);
    }
}
