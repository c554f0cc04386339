/*
 * Binds a DLSwitchAndTextViewModel by splitting it between two included child bindings, one for a
 * double-line switch and one for double-line text, under a LinearLayout root. executeBindings
 * hands each child its sub-model through bindViewModel, then runs the children's own bindings.
 * invalidateAll, hasPendingBindings and setLifecycleOwner are all passed on to both children, so
 * the parent and its children stay in step.
 */
package com.tencent.ioa.impl.product.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.tencent.ioa.main.ui.viewmodel.DLSwitchAndTextViewModel;
import com.tencent.ioa.main.ui.viewmodel.DLSwitchViewModel;
import com.tencent.ioa.main.ui.viewmodel.DLTextViewModel;

import res.LayoutResources;

public class ViewDoubleLineSwitchAndSingleLineTextBindingImpl extends ViewDoubleLineSwitchAndSingleLineTextBinding  {

      /**
       * Describes the two included layouts. The 3 is the number of binding slots, and setIncludes
       * places the switch and text layouts, both under slot 0, at slots 1 and 2.
       */
      @Nullable
      public static final ViewDataBinding.IncludedLayouts includedLayouts =
                      new ViewDataBinding.IncludedLayouts(3);
      public long dirtyFlags = -1L;
      @Nullable
      public final ViewDoubleLineSwitchBinding switchBinding;
      @Nullable
      public final ViewDoubleLineTextBinding textBinding;
      static {
          includedLayouts.setIncludes(0,
              new String[] {"view_double_line_switch", "view_double_line_text"},
              new int[] {1, 2},
              new int[] {LayoutResources.view_double_line_switch,
                          LayoutResources.view_double_line_text});
    }

    public ViewDoubleLineSwitchAndSingleLineTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings uses includedLayouts to inflate-map the children, so slots 1 and 2 hold
        // child bindings rather than views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includedLayouts, null));
    }

    private ViewDoubleLineSwitchAndSingleLineTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LinearLayout) bindings[0]);
        this.rootLayout.setTag(null);
        this.switchBinding = (ViewDoubleLineSwitchBinding) bindings[1];
        // The child is registered as contained in this binding, which ties it into the parent's
        // lifecycle handling.
        setContainedBinding(this.switchBinding);
        this.textBinding = (ViewDoubleLineTextBinding) bindings[2];
        setContainedBinding(this.textBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                dirtyFlags = 0x2L;
        }
        // Both children are invalidated before the rebind request, so one full pass refreshes the
        // whole tree.
        switchBinding.invalidateAll();
        textBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either child counts as pending here, even when this binding's own flags
        // are clear.
        if (switchBinding.hasPendingBindings()) {
            return true;
        }
        if (textBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Children do not inherit the owner from the parent, so each one is given it explicitly.
        super.setLifecycleOwner(lifecycleOwner);
        this.switchBinding.setLifecycleOwner(lifecycleOwner);
        this.textBinding.setLifecycleOwner(lifecycleOwner);
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // 10 is the id for viewModel; any other id returns false.
            if (10 == variableId) {
                this.viewModel = (DLSwitchAndTextViewModel) variable;
                synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
                notifyPropertyChanged(10);
                super.requestRebind();
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        DLSwitchAndTextViewModel viewModel = this.viewModel;
        DLTextViewModel viewModelTextViewModel = null;
        DLSwitchViewModel viewModelSwitchViewModel = null;

        if ((dirtyFlags & 0x3L) != 0) {
                if (viewModel != null) {
                    // A null model leaves both sub-models null, and null is what gets passed to
                    // the children.
                    viewModelSwitchViewModel = viewModel.switchViewModel;
                    viewModelTextViewModel = viewModel.textViewModel;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The sub-models are pushed only when the parent model changed or on a full
            // invalidation.
            switchBinding.bindViewModel(viewModelSwitchViewModel);
            this.textBinding.bindViewModel(viewModelTextViewModel);
        }
        // The children are executed on every pass, so their own pending changes apply even when
        // the parent had nothing to do.
        executeBindingsOn(switchBinding);
        executeBindingsOn(textBinding);
    }
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
