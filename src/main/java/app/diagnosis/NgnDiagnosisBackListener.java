/*
 * Routes every click on the view it is set on to the held NgnDiagnosisFragment's onBackPressed, so
 * the click acts as the fragment's back action.
 */
package app.diagnosis;

import android.view.View;

import com.tencent.ioa.main.ui.fragment.NgnDiagnosisFragment;

public class NgnDiagnosisBackListener implements View.OnClickListener{

    public final NgnDiagnosisFragment fragment;

    public NgnDiagnosisBackListener(NgnDiagnosisFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onBackPressed();
    }
}
