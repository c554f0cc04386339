/*
 * Click handler that asks the main service to refresh policy data and shows a toast when the
 * refresh starts, succeeds or fails. On success it also rewrites the view model's diagnosis detail
 * with the last update time and the stored policy version. The view model is the only state it
 * keeps, and results arrive only through the ResultCallback passed to the service.
 */
package diagnosis;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.bootstrap.MainService;
import app.bootstrap.Update6004Observer;
import app.ngn.PolicyFetcher;
import com.tencent.ioa.R;
import app.store.SettingsStore;
import app.util2.AppUtil;

import com.tencent.ioa.main.diagnosis.controller.DiagnosisController;
import com.tencent.ioa.main.diagnosis.model.DiagnosticViewModel;
import com.tencent.tmf.android.application.ContextHolder;

import app.network2.NetworkService.ResultCallback;
import format.LogFormatter;

public class PolicyUpdateClickListener implements View.OnClickListener {

    public final DiagnosticViewModel model;

    public PolicyUpdateClickListener(DiagnosisController controller, DiagnosticViewModel model) {

        this.model = model;
    }

    @Override
    public void onClick(View v) {

        // 数据更新策略

        Context context = ContextHolder.appContext;

        String message = context.getString(R.string.policy_update_start);
        AppUtil.showToast(message, Toast.LENGTH_SHORT);

        MainService service = MainService.MainServiceHolder.instance;

        ResultCallback callback = new ResultCallback() {

            @Override
            public void onResponse(Bundle bundle) {

                int result = bundle.getInt("request_result");

                Context context = ContextHolder.appContext;

                if(result == 0) {
                    String message = context.getString(R.string.policy_update_finish);

                    AppUtil.showToast(message, Toast.LENGTH_SHORT);

                    // Waits 1000 ms before reading the update time. If no time is available or the
                    // model is null, the detail text is left unchanged.
                    AppUtil.runOnMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {

                            String time = PolicyFetcher.Holder.instance.getLastUpdateTime();
                            if (time != null && model != null) {

                                String updateTime = ContextHolder.appContext.getString(R.string.last_update_time) + time;

                                String policyVer = SettingsStore.SettingsStoreHolder.instance.store.getString("KEY_NGN_POLICY_VER", "");

                                // Produces "<last update label><time>\n<version
                                // label>「<version>」"; the version is empty when KEY_NGN_POLICY_VER
                                // is not stored.
                                String text4 = LogFormatter.concat(updateTime, "\n").append(ContextHolder.appContext.getString(R.string.ngn_policy_version)).append("「").append(policyVer).append("」").toString();
                                model.updateDiagDetail(text4);
                            }
                        }
                    }, 1000L);

                } else {

                    String msg = context.getString(R.string.policy_update_fail);
                    // The failure string receives the non-zero request_result as its format
                    // argument, so the code appears in the toast.
                    String message = String.format(msg, result);
                    AppUtil.showToast(message, Toast.LENGTH_SHORT);
                }
            }
        };

        service.update6004AndRelatedCmd("诊断点击更新", true, callback);
    }
}
