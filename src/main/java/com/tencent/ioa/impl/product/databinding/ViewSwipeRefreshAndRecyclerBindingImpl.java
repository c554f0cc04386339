/*
 * Binds a SwipeRefreshAndRecyclerViewModel to a layout that holds a RecyclerView, a NoDataView and
 * an ErrorView, and keeps those views in step with the model's observable fields. Three things OR
 * a bit into mDirtyFlags and request a rebind: setting the view model, calling invalidateAll, and
 * a change reported through onFieldChange. executeBindings later takes the flags out under the
 * lock and refreshes only the views whose inputs are dirty. Bits 0x1 to 0x80 follow the eight
 * observed fields by registration slot, 0x100 marks a new view model and 0x200 a full refresh. The
 * integer state chooses which view is visible, the refresh helper values set recycler padding
 * regions, and the list model fills the adapter.
 */
package com.tencent.ioa.impl.product.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.ioa.main.ui.adapter.AMRecyclerAdapter;
import com.tencent.ioa.main.ui.adapter.CTRecyclerAdapter;
import com.tencent.ioa.main.ui.view.ErrorView;
import com.tencent.ioa.main.ui.view.NoDataView;
import com.tencent.ioa.main.ui.viewmodel.ErrorViewModel;
import com.tencent.ioa.main.ui.viewmodel.ListModel;
import com.tencent.ioa.main.ui.viewmodel.NoDataViewModel;
import com.tencent.ioa.main.ui.viewmodel.SwipeRefreshAndRecyclerViewModel;

import store.PaddingAdapter;

import app.observable.ObservableState;

public class ViewSwipeRefreshAndRecyclerBindingImpl extends ViewSwipeRefreshAndRecyclerBinding {

    /**
     * Pending-change bit set shared by the setters, the field listeners and executeBindings; every
     * read and write of it happens inside synchronized(this). It starts at -1, with all bits set,
     * but the constructor's invalidateAll replaces that at once with 0x200.
     */
    public long mDirtyFlags = -1L;

    /**
     * mapBindings collects the layout's four tagged views into an array, and the private
     * constructor unpacks that array by index.
     */
    public ViewSwipeRefreshAndRecyclerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }

    /**
     * The 8 is the number of observable slots, which matches localFieldId 0 to 7 in onFieldChange.
     * Array index 0 is the RelativeLayout root, and indexes 1 to 3 are the recycler, the no-data
     * view and the error view.
     */
    private ViewSwipeRefreshAndRecyclerBindingImpl(DataBindingComponent bindingComponent, View root, @NonNull Object[] bindings) {
        super(bindingComponent, root, 8
                , (ErrorView) bindings[3]
                , (NoDataView) bindings[2]
                , (RecyclerView) bindings[1]
        );
        this.errorView.setTag(null);
        ((RelativeLayout) bindings[0]).setTag(null);
        this.noDataView.setTag(null);
        this.recycler.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings runs even with no view model. With a
        // null view model the state reads as 0, so all three views become GONE, the background is
        // set to null and every padding region gets 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x200 instead of OR-ing it drops narrower pending bits without losing
            // work, because 0x200 is inside every mask that executeBindings tests.
            mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from any change until the next executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 15 is accepted; setViewModel notifies with that same id. Any other id
        // returns false and leaves the binding untouched, and a value of the wrong type fails on
        // the cast.
        if (15 == variableId) {
            setViewModel((SwipeRefreshAndRecyclerViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable SwipeRefreshAndRecyclerViewModel ViewModel) {
        // The field is assigned outside the lock; only the flag update is synchronized.
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x100 is part of every section mask, so a new view model refreshes all views and
            // re-registers every observable slot.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number that executeBindings passes to updateRegistration: 0
        // state, 1 noDataModel, 2 listModel, 3 count, 4 total, 5 errorModel, 6 progress, 7 offset.
        // Any other slot returns false.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelState((ObservableInt) object, fieldId);
            case 1:
                return onChangeViewModelNoDataModel((ObservableField<NoDataViewModel>) object, fieldId);
            case 2:
                return onChangeViewModelListModel((ObservableField<ListModel>) object, fieldId);
            case 3:
                return onChangeViewModelRefreshHelperCount((ObservableInt) object, fieldId);
            case 4:
                return onChangeViewModelRefreshHelperTotal((ObservableInt) object, fieldId);
            case 5:
                return onChangeViewModelErrorModel((ObservableField<ErrorViewModel>) object, fieldId);
            case 6:
                return onChangeViewModelRefreshHelperProgress((ObservableInt) object, fieldId);
            case 7:
                return onChangeViewModelRefreshHelperOffset((ObservableInt) object, fieldId);
        }
        return false;
    }

    /**
     * Each of these handlers sets the single bit 1 << localFieldId, from slot 0 giving 0x1 up to
     * slot 7 giving 0x80. They return true only for fieldId 0; any other property id is reported
     * as no change.
     */
    private boolean onChangeViewModelState(ObservableInt ViewModelState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNoDataModel(ObservableField<NoDataViewModel> ViewModelNoDataModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelListModel(ObservableField<ListModel> ViewModelListModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRefreshHelperCount(ObservableInt ViewModelRefreshHelperCount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRefreshHelperTotal(ObservableInt ViewModelRefreshHelperTotal, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelErrorModel(ObservableField<ErrorViewModel> ViewModelErrorModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRefreshHelperProgress(ObservableInt ViewModelRefreshHelperProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRefreshHelperOffset(ObservableInt ViewModelRefreshHelperOffset, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        int recyclerVisibility;
        int ViewModelRefreshHelperCountInt;
        int ViewModelRefreshHelperProgressInt;
        Drawable ViewModelPlaceholder;
        ErrorViewModel ViewModelErrorModelGet;
        int ViewModelRefreshHelperTotalInt;
        NoDataViewModel ViewModelNoDataModelGet;
        int errorViewVisibility;
        int noDataViewVisibility;
        ObservableField<ListModel> ViewModelListModel;
        int ViewModelRefreshHelperOffsetInt;

        // The flags are copied and zeroed in one synchronized step. A change that arrives during
        // this pass sets fresh bits, and a later pass handles it instead of losing it.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SwipeRefreshAndRecyclerViewModel ViewModel = mViewModel;
        // 0x3ff covers all ten tracked bits. If none is set, every local keeps a neutral default,
        // and no view is touched because each apply step below tests a mask within 0x3ff.
        if ((dirtyFlags & 0x3ffL) != 0) {
            // 0x301 is the state bit plus the view-model and invalidate bits. For example, when
            // state changes from 1 to 2, bit 0x1 is set, this block rereads the state, isEmpty
            // becomes true, the no-data view is shown and the recycler goes GONE.
            if ((dirtyFlags & 0x301L) != 0) {
                ObservableInt ViewModelState = null;
                if (ViewModel != null) {
                    // read ViewModel.state
                    ViewModelState = ViewModel.state;
                }
                // Registration happens on every read. If ViewModel.state is replaced by another
                // ObservableInt, slot 0 follows the new object once a rebind runs.
                updateRegistration(0, ViewModelState);

                // A null view model or a null state field reads as 0, which matches none of the
                // three cases below.
                int ViewModelStateGet = 0;
                if (ViewModelState != null) {
                    // read ViewModel.state.get()
                    ViewModelStateGet = ViewModelState.get();
                }
                // state 1: list shown, 2: no data, -1: error
                boolean isSuccess = ViewModelStateGet == 1;
                boolean isEmpty = ViewModelStateGet == 2;
                boolean isError = ViewModelStateGet == -1;
                if ((dirtyFlags & 0x301L) != 0) {
                    if (isSuccess) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                if ((dirtyFlags & 0x301L) != 0) {
                    if (isEmpty) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                if ((dirtyFlags & 0x301L) != 0) {
                    if (isError) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                // States 1, 2 and -1 each make exactly one of the three views VISIBLE; any other
                // value, such as 0, hides all three.
                recyclerVisibility = isSuccess ? View.VISIBLE : View.GONE;
                noDataViewVisibility = isEmpty ? View.VISIBLE : View.GONE;
                errorViewVisibility = isError ? View.VISIBLE : View.GONE;
            }
            else {
                // These zeros only give the locals a value. They are never applied, because the
                // visibility step below uses the same 0x301 mask.
                errorViewVisibility = 0;
                recyclerVisibility = 0;
                noDataViewVisibility = 0;
            }
            // The no-data model is pushed when its field (bit 0x2) or the view model changes. With
            // no view model or an empty field, the view receives null.
            if ((dirtyFlags & 0x302L) != 0) {
                    ObservableField<NoDataViewModel> ViewModelNoDataModel = null;
                    if (ViewModel != null) {
                        // read ViewModel.noDataModel
                        ViewModelNoDataModel = ViewModel.noDataModel;
                    }
                    updateRegistration(1, ViewModelNoDataModel);

                    if (ViewModelNoDataModel != null) {
                        // read ViewModel.noDataModel.get()
                        ViewModelNoDataModelGet = ViewModelNoDataModel.get();
                    } else {
                        ViewModelNoDataModelGet = null;
                    }
            } else {
                ViewModelNoDataModelGet = null;
            }
            // The ObservableField itself is kept here, not its value; the adapter step at the end
            // calls get() again.
            if ((dirtyFlags & 0x304L) != 0) {
                    if (ViewModel != null) {
                        // read ViewModel.listModel
                        ViewModelListModel = ViewModel.listModel;
                    } else {
                        ViewModelListModel = null;
                    }
                    updateRegistration(2, ViewModelListModel);

                    if (ViewModelListModel != null) {
                        // read ViewModel.listModel.get()
                        ViewModelListModel.get();
                    }
            } else {
                ViewModelListModel = null;
            }
            // 0x3d8 joins the four refresh helper bits 0x8, 0x10, 0x40 and 0x80 with 0x300.
            // refreshHelper is read without being registered, so replacing that object is noticed
            // only when the view model is set or everything is invalidated.
            if ((dirtyFlags & 0x3d8L) != 0) {
                ObservableState ViewModelRefreshHelper = null;
                if (ViewModel != null) {
                        // read ViewModel.refreshHelper
                        ViewModelRefreshHelper = ViewModel.refreshHelper;
                }
                // Each helper value is handled on its own. A missing helper or field gives 0, and
                // that becomes padding 0 for its region.
                if ((dirtyFlags & 0x308L) != 0) {
                    ObservableInt ViewModelRefreshHelperCount = null;
                    if (ViewModelRefreshHelper != null) {
                        // read ViewModel.refreshHelper.count
                        ViewModelRefreshHelperCount = ViewModelRefreshHelper.count;
                    }
                    updateRegistration(3, ViewModelRefreshHelperCount);

                    if (ViewModelRefreshHelperCount != null) {
                        // read ViewModel.refreshHelper.count.get()
                        ViewModelRefreshHelperCountInt = ViewModelRefreshHelperCount.get();
                    } else {
                        ViewModelRefreshHelperCountInt = 0;
                    }
                } else {
                    ViewModelRefreshHelperCountInt = 0;
                }
                if ((dirtyFlags & 0x310L) != 0) {
                    ObservableInt ViewModelRefreshHelperTotal = null;
                    if (ViewModelRefreshHelper != null) {
                        // read ViewModel.refreshHelper.total
                        ViewModelRefreshHelperTotal = ViewModelRefreshHelper.total;
                    }
                    updateRegistration(4, ViewModelRefreshHelperTotal);

                    if (ViewModelRefreshHelperTotal != null) {
                        // read ViewModel.refreshHelper.total.get()
                        ViewModelRefreshHelperTotalInt = ViewModelRefreshHelperTotal.get();
                    } else {
                        ViewModelRefreshHelperTotalInt = 0;
                    }
                } else {
                    ViewModelRefreshHelperTotalInt = 0;
                }
                if ((dirtyFlags & 0x340L) != 0) {
                    ObservableInt ViewModelRefreshHelperProgress = null;
                    if (ViewModelRefreshHelper != null) {
                        // read ViewModel.refreshHelper.progress
                        ViewModelRefreshHelperProgress = ViewModelRefreshHelper.progress;
                    }
                    updateRegistration(6, ViewModelRefreshHelperProgress);

                    if (ViewModelRefreshHelperProgress != null) {
                        // read ViewModel.refreshHelper.progress.get()
                        ViewModelRefreshHelperProgressInt = ViewModelRefreshHelperProgress.get();
                    } else {
                        ViewModelRefreshHelperProgressInt = 0;
                    }
                } else {
                    ViewModelRefreshHelperProgressInt = 0;
                }
                if ((dirtyFlags & 0x380L) != 0) {
                    ObservableInt ViewModelRefreshHelperOffset = null;
                    if (ViewModelRefreshHelper != null) {
                        // read ViewModel.refreshHelper.offset
                        ViewModelRefreshHelperOffset = ViewModelRefreshHelper.offset;
                    }
                    updateRegistration(7, ViewModelRefreshHelperOffset);

                    if (ViewModelRefreshHelperOffset != null) {
                        // read ViewModel.refreshHelper.offset.get()
                        ViewModelRefreshHelperOffsetInt = ViewModelRefreshHelperOffset.get();
                    } else {
                        ViewModelRefreshHelperOffsetInt = 0;
                    }
                } else {
                    ViewModelRefreshHelperOffsetInt = 0;
                }
            } else {
                ViewModelRefreshHelperTotalInt = 0;
                ViewModelRefreshHelperProgressInt = 0;
                ViewModelRefreshHelperCountInt = 0;
                ViewModelRefreshHelperOffsetInt = 0;
            }
            // Bit 0x20 is outside 0x3d8, so an error model change skips the refresh helper block
            // and reaches this one through mask 0x320.
            if ((dirtyFlags & 0x320L) != 0) {
                    ObservableField<ErrorViewModel> ViewModelErrorModel = null;
                    if (ViewModel != null) {
                        // read ViewModel.errorModel
                        ViewModelErrorModel = ViewModel.errorModel;
                    }
                    updateRegistration(5, ViewModelErrorModel);

                    if (ViewModelErrorModel != null) {
                        // read ViewModel.errorModel.get()
                        ViewModelErrorModelGet = ViewModelErrorModel.get();
                    } else {
                        ViewModelErrorModelGet = null;
                    }
            } else {
                ViewModelErrorModelGet = null;
            }
            // placeholder is a plain field, not observed, so a change to it shows only after
            // setViewModel or invalidateAll.
            if ((dirtyFlags & 0x300L) != 0 && ViewModel != null) {
                    // read ViewModel.placeholder
                    ViewModelPlaceholder = ViewModel.placeholder;
            } else {
                ViewModelPlaceholder = null;
            }
        } else {
            ViewModelPlaceholder = null;
            ViewModelNoDataModelGet = null;
            ViewModelErrorModelGet = null;
            ViewModelListModel = null;
            noDataViewVisibility = 0;
            errorViewVisibility = 0;
            recyclerVisibility = 0;
            ViewModelRefreshHelperTotalInt = 0;
            ViewModelRefreshHelperOffsetInt = 0;
            ViewModelRefreshHelperProgressInt = 0;
            ViewModelRefreshHelperCountInt = 0;
        }
        // Visibility is written only when the state, the view model or a full refresh is dirty.
        if ((dirtyFlags & 0x301L) != 0) {
            this.errorView.setVisibility(errorViewVisibility);
            this.noDataView.setVisibility(noDataViewVisibility);
            this.recycler.setVisibility(recyclerVisibility);
        }
        if ((dirtyFlags & 0x320L) != 0) {
            this.errorView.setErrorViewModel(ViewModelErrorModelGet);
        }
        if ((dirtyFlags & 0x302L) != 0) {
            this.noDataView.setNoDataViewModel(ViewModelNoDataModelGet);
        }
        if ((dirtyFlags & 0x300L) != 0) {
            ViewBindingAdapter.setBackground(this.recycler, ViewModelPlaceholder);
        }
        // Each helper value goes to PaddingAdapter.applyRegion with its own region id: count 4,
        // total 1, offset 3, progress 2. A change to one value leaves the other regions as they
        // were.
        if ((dirtyFlags & 0x308L) != 0) {
            final float ViewModelRefreshHelperCountIntOutRegion = (float) ViewModelRefreshHelperCountInt;
            PaddingAdapter.applyRegion(this.recycler, 4, (int) ViewModelRefreshHelperCountIntOutRegion);
        }
        if ((dirtyFlags & 0x310L) != 0) {
            final float ViewModelRefreshHelperTotalIntOutRegion = (float) ViewModelRefreshHelperTotalInt;
            PaddingAdapter.applyRegion(this.recycler, 1, (int) ViewModelRefreshHelperTotalIntOutRegion);
        }
        if ((dirtyFlags & 0x380L) != 0) {
            final float ViewModelRefreshHelperOffsetIntOutRegion = (float) ViewModelRefreshHelperOffsetInt;
            PaddingAdapter.applyRegion(this.recycler, 3, (int) ViewModelRefreshHelperOffsetIntOutRegion);
        }
        if ((dirtyFlags & 0x340L) != 0) {
            final float ViewModelRefreshHelperProgressIntOutRegion = (float) ViewModelRefreshHelperProgressInt;
            PaddingAdapter.applyRegion(this.recycler, 2, (int) ViewModelRefreshHelperProgressIntOutRegion);
        }
        // The adapter is built only while the recycler has none. Model type 302 yields a
        // CTRecyclerAdapter, which has to be an AMRecyclerAdapter subclass to fit the variable;
        // any other type yields an AMRecyclerAdapter. A null list field or a null model leaves the
        // recycler unchanged.
        if ((dirtyFlags & 0x304L) != 0) {
            RecyclerView recyclerView = this.recycler;
            if (ViewModelListModel != null) {
                ListModel ViewModelListModelGet = ViewModelListModel.get();
                if (ViewModelListModelGet != null) {
                    // Once an adapter exists, later passes keep it and only call setItems, and
                    // only when it is an AMRecyclerAdapter or a subclass. A later change of model
                    // type does not swap adapters, and an adapter of any other class is left
                    // alone.
                    RecyclerView.Adapter currentAdapter = recyclerView.getAdapter();
                    if (currentAdapter == null) {
                        // model type 302 uses the CT adapter, everything else the AM adapter
                        int adapterType;
                        if (ViewModelListModelGet.getModelType() == 302) {
                            adapterType = 2;
                        } else {
                            adapterType = 1;
                        }
                        AMRecyclerAdapter adapter = null;
                        if (adapterType != 1) {
                            if (adapterType == 2) {
                                adapter = new CTRecyclerAdapter();
                            }
                        } else {
                            adapter = new AMRecyclerAdapter();
                        }
                        // setAdapter runs before setItems, so the items land in the adapter that
                        // is already attached to the recycler.
                        if (adapter != null) {
                            if (adapter != recyclerView.getAdapter()) {
                                recyclerView.setAdapter(adapter);
                                adapter.setItems(ViewModelListModelGet.items);
                            } else {
                                adapter.setItems(ViewModelListModelGet.items);
                            }
                        }
                    } else if (currentAdapter instanceof AMRecyclerAdapter) {
                        ((AMRecyclerAdapter) currentAdapter).setItems(ViewModelListModelGet.items);
                    }
                }
            }
        }
    }
}
