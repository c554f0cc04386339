package com.tencent.temm.basemodule.ui.base;

import res.IdRes;

/**
 * 用于承载通用Fragment的Activity
 */
public class CommonFragmentActivity extends ContainerFragmentActivity {

    @Override
    public int a() {
        return IdRes.common_fragment_activity;
    }
}
