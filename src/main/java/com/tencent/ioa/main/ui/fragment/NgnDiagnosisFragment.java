/*
 * Screen where the user enters a target string and runs a diagnosis on it, with past results
 * listed below. Tapping the icon trims the input, rejects it with a toast when empty, remembers it
 * and posts a DiagnosisTask2 to the shared NgnDiagnosis work handler. Results come back through
 * DiagnosisLogProvider, which the fragment observes from initView until onDestroy.
 */
package com.tencent.ioa.main.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;

import app.diagnosis.NgnDiagnosisBackListener;

import com.tencent.ioa.impl.product.databinding.FragmentNgnDiagnosisBinding;
import com.tencent.ioa.main.ui.viewmodel.ArrayListModel;
import com.tencent.ioa.main.ui.viewmodel.SwipeRefreshAndRecyclerViewModel;
import com.tencent.temm.basemodule.ui.base.BaseFragment;
import com.tencent.temm.basemodule.ui.viewmodel.TitleBarViewModel;
import com.tencent.tmf.android.application.ContextHolder;

import app.resources.DrawableResources;
import app.resources.LayoutResources;
import app.resources.StringResources;

import app.dimen.DimenUtils;

import app.observable.ObservableState;

import diagnosis.DiagnosisTask2;
import diagnosis.NgnDiagnosis;

import app.util2.AppUtil;

import app.ui.providers.DiagnosisLogProvider;

public class NgnDiagnosisFragment extends BaseFragment implements Observer {
    public FragmentNgnDiagnosisBinding binding;
    public SwipeRefreshAndRecyclerViewModel viewModel;
    public DiagnosisLogProvider presenter;

    /**
     * Static, so the last submitted input survives this fragment being recreated within the same
     * process and is put back into the field by initView.
     */
    public static String savedInput = "";

    @Override
    public View createView() {
        binding = DataBindingUtil.inflate(getLayoutInflater(), LayoutResources.fragment_ngn_diagnosis, null, false);
        return binding.getRoot();
    }

    @Override
    public void initView(@NonNull View parentView) {
        binding.titleBar.setViewModel(new TitleBarViewModel(getString(StringResources.ngn_diagnosis),
                ResourcesCompat.getDrawable(getResources(), DrawableResources.ic_back_dark, null),
                new NgnDiagnosisBackListener(this)));
        viewModel = new SwipeRefreshAndRecyclerViewModel();
        viewModel.placeholder = ResourcesCompat.getDrawable(getResources(), DrawableResources.card_bg, null);
        int sidePadding = DimenUtils.toPx(7);
        int topPadding = DimenUtils.toPx(16);
        viewModel.refreshHelper = new ObservableState(sidePadding, topPadding, sidePadding, 0);
        binding.swipeRefreshRecycler.setEnabled(false);
        binding.swipeRefreshRecycler.setViewModel(viewModel);
        // These sets overwrite four fields of the ObservableState assigned just above; the view
        // model already attached to the layout holds this same object.
        ObservableState padding = viewModel.refreshHelper;
        padding.offset.set(4);
        padding.progress.set(20);
        padding.count.set(4);
        padding.total.set(20);
        if (!TextUtils.isEmpty(savedInput)) {
            binding.urlEditText.setText(savedInput, TextView.BufferType.NORMAL);
        }
        binding.iconImage.setOnClickListener(v -> {
            // Trimming means input of only spaces counts as empty and shows the hint toast instead
            // of starting a run.
            String inputStr = binding.urlEditText.getText().toString().trim();
            if (TextUtils.isEmpty(inputStr)) {
                AppUtil.showToast(ContextHolder.b.getString(StringResources.ngn_diagnosis_hint),
                        Toast.LENGTH_SHORT);
                return;
            }
            // Saved only after validation, so an empty attempt never replaces the remembered
            // input.
            NgnDiagnosisFragment.savedInput = inputStr;
            NgnDiagnosis ngnDiagnosis = NgnDiagnosis.DiagnosisHolder.instance;
            // The task is queued on the NgnDiagnosis work handler rather than run inside the
            // click.
            ngnDiagnosis.workHandler.post(new DiagnosisTask2(ngnDiagnosis, inputStr));
        });
        presenter = new DiagnosisLogProvider();
        // Observed before loadData so a result published during loading is not missed.
        presenter.resultHolder.addObserver(this);
        presenter.loadData();
    }

    @Override
    public void onChanged(Object o) {
        ArrayListModel resource = (ArrayListModel) o;
        // A null result or null item list leaves the screen as it was; otherwise the list is shown
        // and published to the view model.
        if (resource != null && resource.items != null) {
            binding.swipeRefreshRecycler.setVisibility(View.VISIBLE);
            viewModel.state.set(1);
            viewModel.listModel.set(resource);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.resultHolder.removeObserver(this);
    }
}
