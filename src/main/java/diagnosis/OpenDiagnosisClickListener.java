/*
 * Click handler that opens the network diagnosis fragment inside the common fragment container
 * activity.
 */
package diagnosis;

import android.content.Context;
import android.view.View;

import app.common.LanguageUtils;

import com.tencent.ioa.main.diagnosis.controller.DiagnosisController;
import com.tencent.ioa.main.ui.fragment.NgnDiagnosisFragment;
import com.tencent.temm.basemodule.ui.base.CommonFragmentActivity;
import com.tencent.tmf.android.application.ContextHolder;

public class OpenDiagnosisClickListener implements View.OnClickListener {

    public OpenDiagnosisClickListener(DiagnosisController controller) {


    }

    @Override
    public void onClick(View v) {

        Context appContext = ContextHolder.appContext;
        // The activity is started from the application context rather than the clicked view's
        // context, with null for the last two arguments.
        LanguageUtils.startContainerActivity(appContext, CommonFragmentActivity.class, NgnDiagnosisFragment.class.getName(), null, null);
    }
}
