/*
 * Bundles a switch model and a text model under one id, so both travel as a single model of the
 * switch-and-single-line type.
 */
package com.tencent.ioa.main.ui.viewmodel;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;

public class DLSwitchAndTextViewModel extends BaseModel {
    public long modelId;
    public DLSwitchViewModel switchViewModel;
    public DLTextViewModel textViewModel;


    public DLSwitchAndTextViewModel(long modelId, DLSwitchViewModel mSwitchViewModel, DLTextViewModel textViewModel) {
        this.modelId = modelId;
        this.switchViewModel = mSwitchViewModel;
        this.textViewModel = textViewModel;
        // Replaces the switch model's bottom-line flag, which starts true, with a new false flag;
        // bindings still holding the old object keep seeing true, and a null switch model throws
        // NullPointerException here.
        mSwitchViewModel.showBottomLine = new ObservableBoolean(false);
    }

    @NonNull
    @Override
    public String toString() {
        return "mId: " + modelId + " mSwitchViewModel: " + (switchViewModel!=null?switchViewModel.toString():"")
                + " mTextViewModel: " + (textViewModel!=null?textViewModel.toString():"");
    }

    @Override
    public int getModelType() {
        return NORMAL_MODEL_TYPE_DOUBLE_LINE_SWITCH_AND_SINGLE_LINE;
    }
}
