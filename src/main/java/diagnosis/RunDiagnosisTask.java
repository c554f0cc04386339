/*
 * Runs one diagnosis pass for a controller. It resets the controller's state, then runs a fixed
 * sequence of checks until the scene's last check, a failing gate check or a cancellation. Next it
 * publishes an overall pass or fail model, reports the result as command 7048 and saves the report
 * JSON as a log file. Finally it clears the running flags and calls the finish callbacks. A
 * cancellation returns early and skips the summary, report, log and callbacks.
 */
package diagnosis;

import android.content.Context;

import app.bootstrap.MainService;
import app.log.LogWrapper;
import app.netutil.CommonUtils;
import app.netutil.ObjectUtils;
import app.ngn.NgnService;
import app.store.SettingsStore;
import app.util2.FileUtils;

import com.tencent.ioa.main.diagnosis.controller.DiagnosisController;
import com.tencent.ioa.main.diagnosis.controller.DiagnosisPostTask;
import com.tencent.ioa.main.diagnosis.model.ConsoleDiagModel;
import com.tencent.ioa.main.diagnosis.model.DiagnosticModel;
import com.tencent.ioa.main.diagnosis.model.DiagnosticReportModel;
import com.tencent.ioa.main.diagnosis.model.DiagnosticViewModel;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import featureflags.FeatureSwitches;
import framework.FrameworkHost;
import report.ReportSender;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Objects;

public class RunDiagnosisTask implements Runnable {

    public final DiagnosisController controller;

    public final int type;
    public final String text;
    public final int level;
    public final String detail;
    public final int scene;

    public RunDiagnosisTask(DiagnosisController controller, int type, String text, int level, String detail, int scene) {

        this.controller = controller;
        this.type = type;

        this.text = text;
        this.level = level;
        this.detail = detail;
        this.scene = scene;
    }

    @Override
    public void run() {

        controller.lastRunTime = System.currentTimeMillis();

        controller.networkState = type;

        controller.isCancelled.set(false);
        // Models from the previous run are pushed through notifyModelUpdate once more before the
        // list is emptied for this run.
        for (DiagnosticViewModel model : controller.models) {
            controller.notifyModelUpdate(model);
        }

        controller.models.clear();

        ILoginService service = ServiceManager.with(ContextHolder.appContext).getService(ILoginService.class);

        service.handleLogin(true, "diagnosis");

        // Checks run in this order: 4, 5, console check 12, 13, 6, then 7, 9, 10 and 11 when NGN
        // is enabled, or 8 when it is not.
        ArrayList<DiagnosticModel> models = new ArrayList<>();
        models.add(new DiagnosticModel(4));
        models.add(new DiagnosticModel(5));
        models.add(new ConsoleDiagModel(12, text, level, detail));
        models.add(new DiagnosticModel(13));
        models.add(new DiagnosticModel(6));
        if (FeatureSwitches.getInstance().isNgnEnabled()) {
            models.add(new DiagnosticModel(7));
            models.add(new DiagnosticModel(9));
            models.add(new DiagnosticModel(10));
            models.add(new DiagnosticModel(11));
        } else {
            models.add(new DiagnosticModel(8));
        }


        // Starts as pass. Each check whose checkRet is not 3 must return 1 to keep the pass; a
        // checkRet of 3 leaves the result unchanged.
        boolean test = true;

        try {

            for (DiagnosticModel model : models) {

                // 执行诊断操作
                model.execute(controller);

                if (model.checkRet != 3) {

                    test &= (model.checkRet == 1);
                }

                // 当前场景对应的检查已完成，或检查4/9未通过时，提前结束
                if ((scene == 1 && model.checkType == 5)
                        || (scene == 2 && model.checkType == 12)
                        || (scene == 3 && model.checkType == 13)
                        || ((model.checkType == 4 || model.checkType == 9) && model.checkRet != 1)) {
                    // For example, scene 2 runs checks 4, 5 and 12 and then stops, while a check 4
                    // or 9 that does not return 1 stops the loop at once. Scenes other than 1 to 3
                    // run the whole list unless a gate check fails.
                    break;
                }

                // 判断是否被外部取消了任务
                if (controller.isCancelled.get()) {

                    // The flags are reset so a new run can start; a cancelled run produces no
                    // summary, report, log file or finish callback.
                    controller.isCancelled.set(false);
                    controller.isRunning.set(false);
                    NgnService.NgnServiceHolder.instance.worker.diagnosing.set(false);
                    return;
                }

            }


        } catch (Throwable e) {
            // An exception from any check fails the run and skips the remaining checks.
            test = false;
        }

        DiagnosticViewModel model = new DiagnosticViewModel(0);

        // A pass maps to diagStatus 2 and checkResult 1; a failure maps to 3 and 2.
        model.diagStatus = test ? 2 : 3;
        controller.models.add(model);
        if(controller.listener != null) {
            // The summary is added to models in every case but posted to the main handler only
            // when a listener is set.
            controller.mainHandler.post(new DiagnosisPostTask(controller, model));
        }

        DiagnosticReportModel   report = new DiagnosticReportModel();
        report.mid = MainService.MainServiceHolder.instance.getMidIfAuthorized();
        // Seconds since the epoch, narrowed to int.
        report.checkTime = (int)(System.currentTimeMillis() / 1000);
        report.checkScenes = 6;
        report.checkResult = test ? 1 : 2;
        // The report carries every model created for this run, including checks skipped after an
        // early stop.
        report.checkDetail = models;

        FrameworkHost host = FrameworkHost.FrameworkHostHolder.instance;
        report.clientVersion = host.info.getVersionName() + "-" + host.info.getBuildNo();

        report.publicIP = SettingsStore.SettingsStoreHolder.instance.store.getString("key_high_avail_ip", "");

        String json = ObjectUtils.toJson(report);

        LogWrapper.info("Main_Diagnosis", "Diagnosis -- report to server 请求cmd: 7048, data = " + json);
        ReportSender.enqueueReport(7048, json);

        // 保存诊断日志，首次取得清理器时会删除两天前的日志
        DiagnosisLogCleaner cleaner = DiagnosisLogCleaner.DiagnosisLogCleanerHolder.instance;
        Context context = ContextHolder.appContext;
        // Reading the holder field triggers the one-time deletion of older logs before the new
        // file is written.
        Objects.requireNonNull(cleaner);
        try {

            File folder = new File(context.getFilesDir(), "diagnosis_log");
            // When the folder is missing and cannot be created, no log file is written.
            if(folder.exists() || folder.mkdir()) {

                String time = CommonUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss");
                // The name Diagnosis_<yyyy-MM-dd-HH-mm-ss>.log matches what DiagnosisLogCleaner
                // strips and parses, so these files are removed once they are more than two days
                // old.
                File log = new File(folder + "/" + "Diagnosis" + "_" + time + ".log");
                FileUtils.writeBytesToFile(log, json.getBytes(StandardCharsets.UTF_8), false);
            }

        } catch (Throwable e) {

            e.printStackTrace();
        }

        controller.isRunning.set(false);
        NgnService.NgnServiceHolder.instance.worker.diagnosing.set(false);

        // 诊断完成，回调诊断完成监听
        synchronized (controller.callbacks) {
            // Iteration holds the list's monitor, so any code that synchronizes on callbacks waits
            // until every callback has returned.
            for (DiagnosisController.FinishCallback callback : controller.callbacks) {
                callback.onFinish();
            }
        }
    }
}
