/*
 * Holds the eight views of a row, passed in already cast by a subclass constructor, and a
 * view-model field marked @Bindable. No method here reads or writes the views, so showing the
 * model is left to a subclass's bindings.
 */
package com.tencent.ioa.impl.product.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.tencent.ioa.main.diagnosis.model.DiagnosticViewModel;

/**
 * The views of one diagnosis row (view_diagnosis_cell) and the view model bound to them.
 */
public abstract class ViewDiagnosisCellBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout statusContainer;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final ImageView moduleIcon;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ImageView statusIcon;
    @NonNull
    public final TextView retStrText;
    @NonNull
    public final TextView detailText;
    @NonNull
    public final TextView summaryText;
    /**
     * A plain public field: assigning it directly notifies nothing and schedules no rebind.
     */
    @Bindable
    public DiagnosticViewModel diagnosticViewModel;

    public ViewDiagnosisCellBinding(Object bindingComponent, View view, int localFieldCount,
            RelativeLayout statusContainer, ProgressBar progressBar, ImageView moduleIcon, TextView titleText,
            ImageView statusIcon, TextView retStrText, TextView detailText, TextView summaryText) {
        // Passes the component, the root view and the number of observed fields to
        // ViewDataBinding, then keeps each view as given; all eight are marked @NonNull.
        super(bindingComponent, view, localFieldCount);
        this.statusContainer = statusContainer;
        this.progressBar = progressBar;
        this.moduleIcon = moduleIcon;
        this.titleText = titleText;
        this.statusIcon = statusIcon;
        this.retStrText = retStrText;
        this.detailText = detailText;
        this.summaryText = summaryText;
    }
}
