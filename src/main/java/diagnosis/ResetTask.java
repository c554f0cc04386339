/*
 * On the main thread, clears the diagnosis panel when the action is 0 by emptying the logged lines
 * and the color cache and reloading. Other actions, such as the 100 posted by finish, change
 * nothing, and nothing happens while no listener is attached.
 */
package diagnosis;

import java.util.Map;

import app.ui.providers.DiagnosisLogProvider;

public class ResetTask implements Runnable {

    public final NgnDiagnosis diagnosis;
    public final int action;

    public ResetTask(NgnDiagnosis q_, int i1) {
        this.diagnosis = q_;
        this.action = i1;
    }

    @Override
    public void run() {
        if (diagnosis.listener == null) {
            return;
        }
        DiagnosisLogProvider.LogListener listener = (DiagnosisLogProvider.LogListener) diagnosis.listener;
        // 0：清空已输出的日志
        if (this.action == 0) {
            listener.panel.logLines.clear();
            ((Map) listener.panel.colorCache.values).clear();
            listener.panel.loadData();
        }
    }
}
