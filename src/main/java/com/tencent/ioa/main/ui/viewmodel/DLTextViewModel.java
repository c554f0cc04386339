/*
 * Holds the data for a two-line text row: an id, an observable name, a remark, an icon with a
 * level, and optional extra data, click listener, type, subtitle, hint and hint colour.
 */
package com.tencent.ioa.main.ui.viewmodel;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

public class DLTextViewModel extends BaseModel {
    public String modelId;
    public ObservableField<String> name;
    public String remark;
    public Drawable icon;
    public Object extraData;
    public int iconLevel;
    public View.OnClickListener clickListener;
    public int type;

    public String subtitle;
    public String hint;
    /** Colour of the hint text; 0 keeps the layout's colour. */
    public int hintColor;

    /**
     * Sets only the id, name, remark, icon and level; the other fields keep Java defaults, null or
     * 0, until assigned, and a hintColor of 0 keeps the layout's colour.
     */
    public DLTextViewModel(String modelId, String name, String remark, Drawable icon, int iconLevel) {
        this.modelId = modelId;
        this.name = new ObservableField<>(name);
        this.remark = remark;
        this.icon = icon;
        this.iconLevel = iconLevel;
    }

    @NonNull
    @Override
    public String toString() {
        return "mId: " + modelId + " mName: " + name + " mRemark: " + remark;
    }

    @Override
    public int getModelType() {
        return NORMAL_MODEL_TYPE_DOUBLE_LINE_TEXT;
    }
}
