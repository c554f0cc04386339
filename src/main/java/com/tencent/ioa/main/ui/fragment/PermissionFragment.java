/*
 * Permission list screen: the list view from TitleBarAndRefreshFragment is wrapped in a vertical
 * layout with a hint line and a button that opens this app's system settings page.
 * PermissionListProvider is observed from initView until onDestroyView and reloaded on every
 * onResume, so the list refreshes when the user comes back, for example from that settings page.
 * onChanged either shows a no-data placeholder or sizes the list to its rows and hands it to
 * showList.
 */
package com.tencent.ioa.main.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.tencent.ioa.main.ui.viewmodel.ArrayListModel;
import com.tencent.ioa.main.ui.viewmodel.NoDataViewModel;
import com.tencent.ioa.main.ui.viewmodel.SwipeRefreshAndRecyclerViewModel;
import com.tencent.temm.basemodule.ui.viewmodel.TitleBarViewModel;

import app.resources.ColorResources;
import app.resources.DimensionResources;
import app.resources.DrawableResources;
import app.resources.StringResources;

import app.dimen.DimenUtils;

import app.observable.ObservableState;

import app.ui.providers.PermissionListProvider;

public class PermissionFragment extends TitleBarAndRefreshFragment implements Observer {

    public static final int defaultState;
    /**
     * Kept so onChanged can resize it to fit the loaded rows.
     */
    public View listView;
    public TextView hintView;
    public TextView settingsButton;
    public PermissionListProvider permissionObserver;

    static {
        defaultState = 0;
    }

    @Override
    public View createView() {

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(getResources().getColor(ColorResources.white));
        listView = super.createView();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height from content until
        // onChanged sets a fixed height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layout.addView(listView, layoutParams);

        // 只可以查看到已授权的权限
        hintView = new TextView(getContext());
        hintView.setText(StringResources.only_show_authed_permission);
        hintView.setTextColor(getResources().getColor(ColorResources.sdp_main_color_black_60));
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        hintView.setGravity(Gravity.CENTER);
        // Fixed 56 high after a 30 top margin, both converted with DimenUtils.toPx.
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(-1, DimenUtils.toPx(56));
        hintParams.topMargin = DimenUtils.toPx(30);
        layout.addView(hintView, hintParams);

        // 前往系统设置
        settingsButton = new TextView(getContext());
        settingsButton.setText(StringResources.goto_system_setting);
        settingsButton.setTextColor(getResources().getColor(ColorResources.sdp_main_color_red));
        settingsButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        settingsButton.setGravity(Gravity.CENTER);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Activity activity = getActivity();
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The intent targets this app's details page by putting its package name into
                    // a package: URI.
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    // Any failure, including a null activity or no matching settings screen, is
                    // caught and printed, so the tap simply does nothing visible.
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        layout.addView(settingsButton);
        return layout;
    }

    @Override
    public void initView(@NonNull View parentView) {
        super.initView(parentView);
        permissionObserver = new PermissionListProvider();
        // Only the observer is attached here; the first load happens in onResume.
        permissionObserver.resultHolder.addObserver(this);
    }

    @Override
    public SwipeRefreshAndRecyclerViewModel createRefreshModel() {
        SwipeRefreshAndRecyclerViewModel refreshModel = new SwipeRefreshAndRecyclerViewModel();
        // Built the same way as the view model in DiagnosisFragment and NgnDiagnosisFragment.
        refreshModel.placeholder = getResources().getDrawable(DrawableResources.card_bg);
        int sidePadding = DimenUtils.toPx(7);
        int topPadding = DimenUtils.toPx(16);
        refreshModel.refreshHelper = new ObservableState(sidePadding, topPadding, sidePadding, 0);
        return refreshModel;
    }

    @Override
    public TitleBarViewModel createTitleBarModel() {
        return new TitleBarViewModel(
                getString(StringResources.permission_manager), getResources().getDrawable(DrawableResources.ic_back_dark),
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
        // Null results and null item lists are treated alike and show an empty placeholder, but
        // only once the refresh model exists.
        if (list == null || list.items == null) {
            // 没有权限列表
            NoDataViewModel placeHolderModel = new NoDataViewModel("", "", null, null);
            if (refreshModel != null) {
                // State 2 is set together with a NoDataViewModel whose texts are empty.
                refreshModel.state.set(2);
                refreshModel.noDataModel.set(placeHolderModel);
            }
        } else {
            // 有权限列表
            int listSize = list.items.size();
            int titleHeight = getResources().getDimensionPixelOffset(DimensionResources.sdp_title_bar_height);
            int itemHeight = getResources().getDimensionPixelOffset(DimensionResources.sdp_list_item_height);
            // Fixed height fits every row: 3 items at 48 px with a 56 px title bar give 200, plus
            // DimenUtils.toPx(20).
            int height = listSize * itemHeight + titleHeight;
            int totalHeight = DimenUtils.toPx(20) + height;
            // These are the LinearLayout params given in createView, edited in place before
            // showList runs.
            ViewGroup.LayoutParams linearParams = listView.getLayoutParams(); //取控件当前的布局参数
            linearParams.height = totalHeight;
            showList(list);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        permissionObserver.resultHolder.removeObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than in initView refreshes the list each time the screen resumes.
        permissionObserver.loadData();
    }
}
