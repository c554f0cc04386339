/*
 * Runnable that registers the controller as a permanent observer of the view model's diagnosis
 * detail. DiagnosisTask with kind 0 performs the matching removal; without it the controller stays
 * registered.
 */
package diagnosis;

import com.tencent.ioa.main.diagnosis.controller.DiagnosisController;
import com.tencent.ioa.main.diagnosis.model.DiagnosticViewModel;

public final class ObserveTask implements Runnable {

    public final DiagnosisController controller;
    public final DiagnosticViewModel model;

    public ObserveTask(DiagnosisController controller, DiagnosticViewModel model) {
        this.controller = controller;
        this.model = model;
    }

    @Override
    public final void run() {

        model.getDiaDetail().observeForever(controller);
    }
}
