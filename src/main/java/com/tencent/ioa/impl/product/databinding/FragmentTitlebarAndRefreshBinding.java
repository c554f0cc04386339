/*
 * Gives a fragment direct access to a title bar, a list heading and a refreshable list from one
 * layout. FragmentTitlebarAndRefreshBindingImpl finds the three views and passes them to the
 * constructor, which stores each as a final field.
 */
package com.tencent.ioa.impl.product.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.tencent.ioa.main.ui.view.AMSwipeRefreshAndRecyclerView;
import com.tencent.temm.basemodule.ui.widget.TitleBarView;

public abstract class FragmentTitlebarAndRefreshBinding extends ViewDataBinding {
    @NonNull
    public final TextView listTitle;
    @NonNull
    public final AMSwipeRefreshAndRecyclerView swipeRefreshRecycler;
    @NonNull
    public final TitleBarView titleBar;

    /**
     * The order is title bar, heading, then list, matching slots 1, 2 and 3 in the subclass.
     */
    public FragmentTitlebarAndRefreshBinding(Object bindingComponent, View view, int localFieldCount, TitleBarView titleBar, TextView listTitle, AMSwipeRefreshAndRecyclerView swipeRefreshRecycler) {
        super(bindingComponent, view, localFieldCount);
        this.titleBar = titleBar;
        this.listTitle = listTitle;
        this.swipeRefreshRecycler = swipeRefreshRecycler;
    }
}
