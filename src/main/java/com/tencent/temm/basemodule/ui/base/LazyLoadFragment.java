/*
 * Calls lazyLoad once the activity is created if the fragment is visible, and again each time it
 * is unhidden while its view exists. loaded is true only between onActivityCreated and
 * onDestroyView.
 */
package com.tencent.temm.basemodule.ui.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * 支持懒加载，在 onViewCreated 以后，在onResume之前执行 lazyLoad接口
 * 适合Fragment嵌套的情况
 */
public abstract class LazyLoadFragment extends BaseFragment {

    public boolean loaded = false;

    public abstract void lazyLoad();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loaded = true;
        if (!isHidden()) {
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loaded = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding, or an unhide after the view was destroyed, triggers nothing.
        if (!loaded || isHidden()) {
            return;
        }
        lazyLoad();
    }

}
