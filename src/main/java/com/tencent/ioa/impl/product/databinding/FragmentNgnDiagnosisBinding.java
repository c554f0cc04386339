/*
 * Exposes an icon, a URL entry field, a title bar and a refreshable list from one layout as public
 * final fields. FragmentNgnDiagnosisBindingImpl finds these views and passes them to the
 * constructor, which stores each one once. The class holds no bindable variables.
 */
package com.tencent.ioa.impl.product.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.tencent.ioa.main.ui.view.AMSwipeRefreshAndRecyclerView;
import com.tencent.temm.basemodule.ui.widget.TitleBarView;

public abstract class FragmentNgnDiagnosisBinding extends ViewDataBinding {
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final EditText urlEditText;
    @NonNull
    public final AMSwipeRefreshAndRecyclerView swipeRefreshRecycler;
    @NonNull
    public final TitleBarView titleBar;

    /**
     * The argument order differs from the field order; the subclass passes slots 3, 2, 1 and 4 in
     * that order.
     */
    public FragmentNgnDiagnosisBinding(Object bindingComponent, View view, int localFieldCount, ImageView iconImage, EditText urlEditText, TitleBarView titleBar, AMSwipeRefreshAndRecyclerView swipeRefreshRecycler) {
        super(bindingComponent, view, localFieldCount);
        this.iconImage = iconImage;
        this.urlEditText = urlEditText;
        this.titleBar = titleBar;
        this.swipeRefreshRecycler = swipeRefreshRecycler;
    }
}
