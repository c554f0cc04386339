package com.tencent.temm.mummodule.secondarypsw;

import com.tencent.temm.basemodule.ui.base.CommonFragmentActivity;

import app.res.ResourceIds;

/**
 * Fragment host activity whose only customisation is its fragment container id.
 */
public class TranslucentActivity extends CommonFragmentActivity {
    @Override
    public int a() {
        return ResourceIds.translucent_activity;
    }
}
