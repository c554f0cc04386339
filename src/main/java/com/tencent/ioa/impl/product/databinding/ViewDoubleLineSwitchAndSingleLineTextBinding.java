/*
 * Abstract base binding for a layout whose root is a LinearLayout, holding a bindable combined
 * switch-and-text view model that a generated subclass pushes into the views.
 */
package com.tencent.ioa.impl.product.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.tencent.ioa.main.ui.viewmodel.DLSwitchAndTextViewModel;

public abstract class ViewDoubleLineSwitchAndSingleLineTextBinding extends ViewDataBinding {
  @Bindable public DLSwitchAndTextViewModel viewModel;
  @NonNull public final LinearLayout rootLayout;
  /**
   * The local field count is passed straight to ViewDataBinding, which sizes the observer slots
   * from it.
   */
  public ViewDoubleLineSwitchAndSingleLineTextBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }
}
