/*
 * Click listener that forwards every click on its view to the held fragment's onBackPressed, so
 * the click takes the fragment's own back path.
 */
package app.diagnosis;

import android.view.View;

import com.tencent.ioa.main.ui.fragment.DiagnosisFragment;

public class DiagnosisBackListener implements View.OnClickListener{

    public final DiagnosisFragment fragment;

    public DiagnosisBackListener(DiagnosisFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onBackPressed();
    }
}
