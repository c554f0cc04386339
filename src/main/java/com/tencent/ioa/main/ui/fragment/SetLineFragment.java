/*
 * Shows a short list inside a white, vertical wrapper whose height is fitted to the number of
 * rows. The base content view is wrapped in a LinearLayout when it is created. Once content is
 * ready, a SetLineListHelper is built with a callback that goes back, is observed, and is asked to
 * load. Each result with items resizes the wrapped view to title bar plus rows plus a margin
 * before the list is shown. On destroy the observer is removed and the helper's context and
 * listener are cleared.
 */
package com.tencent.ioa.main.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import app.observable.ObservableState;
import app.ui.providers.SetLineListHelper;

import com.tencent.ioa.main.ui.viewmodel.ArrayListModel;
import com.tencent.ioa.main.ui.viewmodel.SwipeRefreshAndRecyclerViewModel;
import com.tencent.temm.basemodule.ui.viewmodel.TitleBarViewModel;

import res.ColorResources;
import res.DimensionResources;
import res.DrawableResources;
import res.StringResources;

import app.dimen.DimenUtils;

public class SetLineFragment extends TitleBarAndRefreshFragment implements Observer {

    public static final int defaultPosition = 0;
    public SetLineListHelper presenter;

    public View contentView;

    @Override
    public View createContentView() {
        LinearLayout viewRoot = new LinearLayout(getContext());
        viewRoot.setOrientation(LinearLayout.VERTICAL);
        viewRoot.setBackgroundColor(getResources().getColor(ColorResources.white));

        // Kept in a field because onChanged later overrides its height; it starts as MATCH_PARENT
        // wide and WRAP_CONTENT high.
        contentView = super.createContentView();
        viewRoot.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return viewRoot;
    }

    @Override
    public void onContentViewCreated(@NonNull View v) {
        super.onContentViewCreated(v);

        // The helper gets its own listener that closes this screen, separate from the title bar's
        // back button.
        presenter = new SetLineListHelper(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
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
        return new TitleBarViewModel(getString(StringResources.setting_change_set), getResources().getDrawable(DrawableResources.ic_back_dark),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
    }

    @Override
    public void onChanged(Object result) {
        ArrayListModel listModel = (ArrayListModel) result;
        // A null model or a null item list is ignored, so nothing is shown and the height stays as
        // it was.
        if (listModel != null && listModel.items != null) {
            int itemSize = listModel.items.size();
            int titleBarHeight = getResources().getDimensionPixelOffset(DimensionResources.sdp_title_bar_height);
            int itemHeight = getResources().getDimensionPixelOffset(DimensionResources.sdp_list_item_height) * itemSize;
            // For example, a 100 px title bar, 150 px rows and 3 items give 100 + 450 + toPx(20).
            int totalHeight = titleBarHeight + itemHeight + DimenUtils.toPx(20);
            // Replaces the WRAP_CONTENT height set in createContentView with the fixed total.
            contentView.getLayoutParams().height = totalHeight;

            showList(listModel);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.presenter.resultHolder.removeObserver(this);
        // Clearing these drops the helper's references to the context and to its listener.
        presenter.context = null;
        presenter.onDoneListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
