/*
 * Dumps thread state to a file. collectThreadStacks snapshots every live thread's stack as strings
 * wrapped in ThreadDump objects. dumpToFile writes each dump followed by a blank line and returns
 * a result of dump type 2 carrying the path and the list. If writing fails, it returns a failure
 * result instead.
 */
package app.diagnostics2;

import app.obnenia.ObneNiaDumpResult;
import app.zennerex.CommonUtils;
import app.main.AppHelper;
import dumper.BaseDumper;
import threadinfo.ThreadDump;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ThreadDumper extends BaseDumper {

    public static List<ThreadDump> collectThreadStacks() {
        // Thread.getAllStackTraces captures the threads alive at this moment; threads started
        // later are not included.
        Map<Thread, StackTraceElement[]> threads = Thread.getAllStackTraces();
        List<ThreadDump> result = new ArrayList<>(threads.size());
        for (Thread thread : threads.keySet()) {
            StackTraceElement[] stackTrace = threads.get(thread);
            // A thread with no stack array gets an empty list, so each ThreadDump still receives a
            // list.
            List<String> stackList = Collections.emptyList();
            if(stackTrace != null) {
                stackList = new ArrayList<>(stackTrace.length);
                for(StackTraceElement element : stackTrace) {
                    stackList.add(element.toString());
                }
            }

            ThreadDump threadDump = new ThreadDump(thread, stackList);
            result.add(threadDump);
        }
        return result;
    }

    @Override
    public ObneNiaDumpResult dumpToFile(String filePath) {
        BufferedWriter bw = null;
        FileWriter fw = null;
        ObneNiaDumpResult dumpResult;
        try {
            fw = new FileWriter(filePath);
            bw = new BufferedWriter(fw);
            List<ThreadDump> list = collectThreadStacks();
            for(ThreadDump threadDump : list) {
                bw.write(threadDump.toString());
                bw.newLine();
                // Two line breaks leave one blank line between consecutive thread entries.
                bw.newLine();
            }
            bw.flush();
            // The success result is built only after every entry has been written and flushed. Any
            // IOException before this point leads to the failure path.
            dumpResult = new ObneNiaDumpResult(getDumpType(), filePath, list);
        } catch(IOException e) {
            CommonUtils.logError("RMonitor_ObneNia_ThreadsDumper", "dump failed: " + e.getMessage());
            // 5: error code reported when writing the dump fails
            dumpResult = createFailureResult(5, e.getMessage());
        } finally {
            AppHelper.closeQuietly(fw);
            AppHelper.closeQuietly(bw);
        }

        return dumpResult;
    }

    @Override
    public int getDumpType() {
        // dump type of the thread dumper
        return 2;
    }
}
