/*
 * Makes f() return QMUIFragment.j for every subclass. ContainerFragmentActivity reads that value
 * as the fragment transition animations.
 */
package com.tencent.temm.basemodule.ui.base;

import com.qmuiteam.qmui.arch.QMUIFragment;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends QMUIFragment {
    @Override
    public c_2 f() {
        return QMUIFragment.j;
    }
}
