/*
 * Holds one text string and reports NGN_DIAGNOSIS_MODEL_TYPE as its type.
 */
package com.tencent.ioa.main.ui.viewmodel;

public class ColorTextViewModel extends BaseModel{
    public String text;

    public ColorTextViewModel(String text) {
        this.text = text;
    }

    @Override
    public int getModelType() {
        return NGN_DIAGNOSIS_MODEL_TYPE;
    }
}
