/*
 * Exposes the views of a diagnosis screen layout as public final fields, so a fragment can reach
 * them without calling findViewById. The abstract class extends ViewDataBinding and holds no
 * bindable variables, so it only carries view references. FragmentDiagnosisBindingImpl locates the
 * views and passes them up through the constructor. Each field is assigned once and marked
 * NonNull, so callers can use it directly.
 */
package com.tencent.ioa.impl.product.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.tencent.ioa.main.ui.view.AMSwipeRefreshAndRecyclerView;
import com.tencent.temm.basemodule.ui.widget.TitleBarView;

public abstract class FragmentDiagnosisBinding extends ViewDataBinding {
    @NonNull
    public final Button againButton;
    @NonNull
    public final LinearLayout bottomButtonLayout;
    @NonNull
    public final Button diagButton;
    @NonNull
    public final TextView detailText;
    @NonNull
    public final AMSwipeRefreshAndRecyclerView recyclerLayout;
    @NonNull
    public final Button sendLogButton;
    @NonNull
    public final RelativeLayout startDiagnoseLayout;
    @NonNull
    public final TitleBarView titleBar;

    /**
     * Receives views the subclass has already cast from its bindings array by slot index, so the
     * argument order must match the slots the subclass reads.
     */
    public FragmentDiagnosisBinding(Object bindingComponent, View view, int localFieldCount, Button againButton, Button diagButton, TextView diagDetailView, ImageView diagIcon, AMSwipeRefreshAndRecyclerView recyclerLayout, Button sendLogButton, TextView diagTitle, TextView detailText, NestedScrollView scrollView, TitleBarView titleBar, LinearLayout bottomButtonLayout, RelativeLayout startDiagnoseLayout) {
        super(bindingComponent, view, localFieldCount);
        this.againButton = againButton;
        this.diagButton = diagButton;
        this.recyclerLayout = recyclerLayout;
        this.sendLogButton = sendLogButton;
        this.detailText = detailText;
        this.titleBar = titleBar;
        this.bottomButtonLayout = bottomButtonLayout;
        this.startDiagnoseLayout = startDiagnoseLayout;
    }
}
