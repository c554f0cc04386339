/*
 * Shows one diagnosis log line in the panel of the attached listener, on the main thread, and then
 * has the panel reload so the line appears.
 */
package diagnosis;

import android.text.TextUtils;

import app.ui.providers.DiagnosisLogProvider;

public class AppendLogTask implements Runnable {

    public final NgnDiagnosis diagnosis;
    public final String message;

    public AppendLogTask(NgnDiagnosis q_, String s) {
        this.diagnosis = q_;
        this.message = s;
    }

    @Override
    public void run()
    {
        if (diagnosis.listener == null) {
            return;
        }
        // Empty or null lines are dropped, and so is any line that contains the fixed marker
        // phrase below.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (message.contains("NGN拦截URL列表")) {
            return;
        }

        // The listener is cast to the panel-owning type, so any other DiagnosisListener attached
        // here fails on this cast.
        DiagnosisLogProvider.LogListener listener = (DiagnosisLogProvider.LogListener) diagnosis.listener;
        listener.panel.logLines.add(message);
        listener.panel.loadData();
    }
}
