/*
 * Abstract base binding for a two-line row: a title and a summary TextView with a Switch inside a
 * RelativeLayout. It exposes a bindable view model and an event handler marker. Its parent binding
 * supplies the model through bindViewModel, and a generated subclass turns that into view updates.
 */
package com.tencent.ioa.impl.product.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.tencent.ioa.main.ui.viewmodel.DLSwitchViewModel;

import app.observable.ValueListener;

public abstract class ViewDoubleLineSwitchBinding extends ViewDataBinding {
  @Bindable public DLSwitchViewModel viewModel;
  @Bindable public ValueListener.Marker eventHandler;
  @NonNull public final TextView titleText;
  @NonNull public final Switch toggleSwitch;
  @NonNull public final RelativeLayout container;
  @NonNull public final TextView summaryText;
  public ViewDoubleLineSwitchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, Switch toggleSwitch, RelativeLayout container, TextView summaryText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.toggleSwitch = toggleSwitch;
    this.container = container;
    this.summaryText = summaryText;
  }
  /**
   * The parent calls this with the combined model's switch sub-model, which is null when the
   * parent has no model bound.
   */
  public abstract void bindViewModel(@Nullable DLSwitchViewModel viewModel);
}
