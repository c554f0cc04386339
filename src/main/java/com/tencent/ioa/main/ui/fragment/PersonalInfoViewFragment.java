/*
 * Screen listing whatever DeviceInfoProvider loads, on top of the title bar and list from
 * TitleBarAndRefreshFragment. initView sets an optional list title, then observes the provider and
 * loads it once; each result goes straight to showList. The observer stays registered until
 * onDestroy.
 */
package com.tencent.ioa.main.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.tencent.ioa.main.ui.viewmodel.ArrayListModel;
import com.tencent.ioa.main.ui.viewmodel.SwipeRefreshAndRecyclerViewModel;
import com.tencent.temm.basemodule.ui.viewmodel.TitleBarViewModel;

import app.resources.DrawableResources;
import app.resources.StringResources;

import app.dimen.DimenUtils;

import app.observable.ObservableState;

import app.ui.providers.DeviceInfoProvider;

public class PersonalInfoViewFragment extends TitleBarAndRefreshFragment implements Observer {

    public static final int defaultState;

    public DeviceInfoProvider infoProvider;

    static {
        defaultState = 0;
    }

    @Override
    public void initView(@NonNull View parentView) {
        super.initView(parentView);
        String hint = getContext().getString(StringResources.collect_user_info_list);
        // An empty string resource hides the title row entirely instead of leaving a blank line.
        if (TextUtils.isEmpty(hint)) {
            binding.listTitle.setVisibility(View.GONE);
        } else {
            binding.listTitle.setVisibility(View.VISIBLE);
            binding.listTitle.setText(hint);
        }
        // Unlike PermissionFragment, loading happens once here, not on each resume.
        infoProvider = new DeviceInfoProvider(getActivity());
        infoProvider.resultHolder.addObserver(this);
        // The observer is added before loadData so a result published during loading still reaches
        // onChanged.
        infoProvider.loadData();
    }


    @Override
    public SwipeRefreshAndRecyclerViewModel createRefreshModel() {
        SwipeRefreshAndRecyclerViewModel refreshModel = new SwipeRefreshAndRecyclerViewModel();
        // Same placeholder and padding setup as the createRefreshModel in PermissionFragment.
        refreshModel.placeholder = getResources().getDrawable(DrawableResources.card_bg);
        int sidePadding = DimenUtils.toPx(7);
        int topPadding = DimenUtils.toPx(16);
        refreshModel.refreshHelper = new ObservableState(sidePadding, topPadding, sidePadding, 0);
        return refreshModel;
    }

    @Override
    public TitleBarViewModel createTitleBarModel() {
        return new TitleBarViewModel(
                getString(StringResources.view_personal_info), getResources().getDrawable(DrawableResources.ic_back_dark),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 返回
                        onBackPressed();
                    }
                });
    }

    @Override
    public void onChanged(Object dataList) {
        ArrayListModel list = (ArrayListModel) dataList;
        // Whatever the provider posts, including null, is passed to showList unchanged.
        showList(list);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in initView.
        infoProvider.resultHolder.removeObserver(this);
    }
}
