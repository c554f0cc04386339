/*
 * Common base for the row view models: each concrete model reports one of the type constants below
 * through getModelType, and two comparison hooks decide whether two models are the same item and
 * have the same content. Both hooks default to object identity, and ListModel builds its content
 * check on them element by element.
 */
package com.tencent.ioa.main.ui.viewmodel;

import androidx.lifecycle.ViewModel;

import app.observable.ValueListener;

public abstract class BaseModel extends ViewModel {
    private static final int MODEL_TYPE_BASE = 0;

    /* ---------------------------------------- Normal Model Type -------------------------------------------------*/
    private static final int NORMAL_MODEL_TYPE_BASE = 1;
    public static final int NORMAL_MODEL_TYPE_DOUBLE_LINE_TEXT = 2;
    public static final int NORMAL_MODEL_TYPE_DOUBLE_LINE_SWITCH = 3;
    public static final int NORMAL_MODEL_TYPE_DOUBLE_LINE_SWITCH_AND_SINGLE_LINE = 4;
    public static final int DIAGNOSIS_MODEL_TYPE = 5;
    public static final int NGN_DIAGNOSIS_MODEL_TYPE = 6;

    /* ---------------------------------------- List Model Type -------------------------------------------------*/
    public static final int LIST_MODEL_TYPE_BASE = 300;
    /**
     * List types sit from 300 up, well clear of the normal types 0 to 6.
     */
    public static final int LIST_MODEL_TYPE_ARRAY = 301;
    public static final int LIST_MODEL_TYPE_COLOR_ARRAY = 302;

    public ValueListener mModelOperatorListener;


    public void setModelOperatorListener(ValueListener modelOperatorListener) {
        this.mModelOperatorListener = modelOperatorListener;
    }

    public boolean areItemsTheSame(BaseModel anotherModel) {
        return this == anotherModel;
    }


    public boolean areContentsTheSame(BaseModel anotherModel) {
        return this == anotherModel;
    }

    /**
     * Unchecked cast of this to whatever T the caller expects; a wrong T fails with
     * ClassCastException at the caller's assignment, not inside this method.
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseModel> T getModel() {
        return (T) this;
    }

    public boolean isValid() {
        return true;
    }

    public abstract int getModelType();
}
