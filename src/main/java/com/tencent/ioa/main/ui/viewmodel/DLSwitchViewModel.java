/*
 * Holds the data for a two-line switch row: a fixed id and name, an observable remark and checked
 * state, a checked-change listener, and an observable bottom-line flag.
 */
package com.tencent.ioa.main.ui.viewmodel;

import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

public class DLSwitchViewModel extends BaseModel {
    public long modelId;
    public String name;
    public ObservableField<String> remark;
    public ObservableBoolean checked;
    public CompoundButton.OnCheckedChangeListener listener;
    public ObservableBoolean showBottomLine;

    public DLSwitchViewModel(long modelId, String name, String remark, boolean checked, CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.modelId = modelId;
        this.name = name;
        this.remark = new ObservableField<>(remark);
        this.checked = new ObservableBoolean(checked);
        this.listener = checkedChangeListener;
        // Starts true; DLSwitchAndTextViewModel swaps in a false flag when it wraps this model, so
        // the value depends on whether the model is used alone or paired.
        this.showBottomLine = new ObservableBoolean(true);
    }

    @NonNull
    @Override
    public String toString() {
        return "mId: " + modelId + " mName: " + name + " mChecked: " + checked
                + " mShowBottomLine: " + showBottomLine
                + " mRemark: " + remark;
    }

    @Override
    public int getModelType() {
        return NORMAL_MODEL_TYPE_DOUBLE_LINE_SWITCH;
    }
}
