/*
 * Runnable that empties the controller's list of cached diagnostic models and writes an info log
 * under the Main_Diagnosis tag.
 */
package diagnosis;

import app.log.LogWrapper;

import com.tencent.ioa.main.diagnosis.controller.DiagnosisController;

public class ClearCacheTask implements Runnable {

    public final DiagnosisController controller;

    public ClearCacheTask(DiagnosisController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {

        // 清除诊断结果缓存
        controller.models.clear();
        LogWrapper.info("Main_Diagnosis", "清除诊断结果缓存");
    }
}
