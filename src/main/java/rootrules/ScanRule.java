/*
 * Implementations are given every process in turn, then asked isHit for the result.
 */
package rootrules;

import rootcheck.ProcessReader;

/**
 * A root sign looked for in each running process; hit once any process shows it.
 */
public interface ScanRule {
    void onProcess(ProcessReader.ProcessInfo processInfo);

    boolean isHit();
}
