/*
 * Concrete container activity. Its a() supplies the id that ContainerFragmentActivity passes to
 * replace as the fragment container.
 */
package com.tencent.temm.basemodule.ui.base;

import app.res.ResourceIds;

/**
 * 用于承载通用Fragment的Activity
 */
public class CommonFragmentActivity extends ContainerFragmentActivity {

    @Override
    public int a() {
        return ResourceIds.common_fragment_activity;
    }
}
