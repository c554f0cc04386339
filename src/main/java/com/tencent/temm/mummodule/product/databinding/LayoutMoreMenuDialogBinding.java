/*
 * Abstract data-binding base for the more-menu dialog layout. Its constructor accepts seven child
 * views but hands only the component, the root and the local field count on to ViewDataBinding.
 */
package com.tencent.temm.mummodule.product.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class LayoutMoreMenuDialogBinding extends ViewDataBinding {

    public LayoutMoreMenuDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView backBtn, TextView changeSetBtn, View changeSetLine, TextView diagnosisBtn,
        TextView faqBtn, TextView mumAbout, TextView sendFeedbackLog
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
