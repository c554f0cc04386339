package dump;

import java.util.HashMap;
import java.util.Map;

import diagnostics.FdDiagnostics;
import rule.DumpRule;
import threadinfo.ThreadDump;

/**
 * Stand-in for RMonitor's dump rules (decompiled package "dump"): for fd dumps (1) the count of
 * each fd type, for thread dumps (2) the count of each thread name.
 */
public class DumpRegistry {
    public static final Map<Integer, DumpRule[]> rules = new HashMap<>();

    static {
        rules.put(1, new DumpRule[]{new DumpRule("fd_type", t -> FdDiagnostics.getTypeName(FdDiagnostics.typeOf((String) t)))});
        rules.put(2, new DumpRule[]{new DumpRule("thread_class", t -> ((ThreadDump) t).threadClassName)});
    }
}
