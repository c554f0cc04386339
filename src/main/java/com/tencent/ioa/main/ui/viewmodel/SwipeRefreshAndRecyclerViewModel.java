/*
 * Holds the observable state a swipe-refresh list screen binds to: the current ListModel, a
 * refresh helper, a placeholder drawable, an integer state starting at 0, and optional no-data and
 * error models.
 */
package com.tencent.ioa.main.ui.viewmodel;

import android.graphics.drawable.Drawable;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.ViewModel;

import app.observable.ObservableState;

public class SwipeRefreshAndRecyclerViewModel extends ViewModel {
    public ObservableField<ListModel> listModel = new ObservableField<>();
    public ObservableState refreshHelper;
    public Drawable placeholder;
    public ObservableInt state = new ObservableInt(0);
    public ObservableField<NoDataViewModel> noDataModel = new ObservableField<>();
    public ObservableField<ErrorViewModel> errorModel = new ObservableField<>();


    public SwipeRefreshAndRecyclerViewModel() {
    }

}
