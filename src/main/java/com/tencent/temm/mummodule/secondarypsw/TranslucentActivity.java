package com.tencent.temm.mummodule.secondarypsw;

import com.tencent.temm.basemodule.ui.base.CommonFragmentActivity;

import app.res.ResourceIds;

/**
 * Fragment host activity whose only customisation is the translucent layout.
 */
public class TranslucentActivity extends CommonFragmentActivity {
    @Override
    public int getLayoutId() {
        return ResourceIds.translucent_activity;
    }
}
