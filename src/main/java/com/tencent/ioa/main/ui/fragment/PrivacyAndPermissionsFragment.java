/*
 * Shows a titled, non-refreshable list of entries loaded by an AgreementListProvider, built on the
 * shared title bar and list screen. After the base class has built the title bar and refresh
 * model, the fragment subscribes to the provider's resultHolder and starts a load. Each result
 * arrives in onChanged and goes to showList, and the subscription is dropped in onDestroy.
 */
package com.tencent.ioa.main.ui.fragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import app.observable.ObservableState;
import app.ui.providers.AgreementListProvider;

import com.tencent.ioa.main.ui.viewmodel.ArrayListModel;
import com.tencent.ioa.main.ui.viewmodel.SwipeRefreshAndRecyclerViewModel;
import com.tencent.temm.basemodule.ui.viewmodel.TitleBarViewModel;

import res.DrawableResources;
import res.StringResources;

import app.dimen.DimenUtils;

/** 隐私与权限Fragment */
public class PrivacyAndPermissionsFragment extends TitleBarAndRefreshFragment implements Observer {

    public static final int defaultPosition = 0;
    public AgreementListProvider presenter;

    @Override
    public void onContentViewCreated(@NonNull View v) {
        // Must run first: the base call creates refreshModel, and without it showList ignores
        // every result.
        super.onContentViewCreated(v);

        presenter = new AgreementListProvider(getActivity());
        // Subscribed before loadData so a result published by the load is not missed.
        presenter.resultHolder.addObserver(this);
        presenter.loadData();
    }

    // 创建刷新模型
    @Override
    public SwipeRefreshAndRecyclerViewModel createRefreshModel(){
        SwipeRefreshAndRecyclerViewModel viewModel = new SwipeRefreshAndRecyclerViewModel();
        viewModel.placeholder = getResources().getDrawable(DrawableResources.card_bg);

        int sdp_space_small = DimenUtils.toPx(7);
        int sdp_space_middle = DimenUtils.toPx(16);
        viewModel.refreshHelper = new ObservableState(sdp_space_small, sdp_space_middle, sdp_space_small, 0);

        return viewModel;
    }

    // 创建标题栏模型
    @Override
    public TitleBarViewModel createTitleBarModel() {
        return new TitleBarViewModel(getString(StringResources.privacy_and_permissions), getResources().getDrawable(DrawableResources.ic_back_dark),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
    }

    @Override
    public void onChanged(Object result) {
        // A result of any other type throws ClassCastException; a null result passes through to
        // showList.
        ArrayListModel listModel = (ArrayListModel) result;
        showList(listModel);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.resultHolder.removeObserver(this);
    }
}
