/*
 * Builds the result for event type 4 from a process name: when the check on that name passes, a
 * type 4 result with no extra data; otherwise error result 1.
 */
package app.diagnostics2;

import com.tencent.rmonitor.fd.hook.FdOpenStackManager;

import app.obnenia.ObneNiaDumpResult;
import eventcreator.EventCreatorBase;

public class FdEventCreator extends EventCreatorBase<ObneNiaDumpResult> {

    @Override
    public int getEventType() {
        // Must match the type 4 given to ObneNiaDumpResult below.
        return 4;
    }

    @Override
    public ObneNiaDumpResult createResult(String procname) {
        if (FdOpenStackManager.a(procname)) {
            return new ObneNiaDumpResult(4, procname, null);
        }
        return createErrorResult(1);
    }
}
