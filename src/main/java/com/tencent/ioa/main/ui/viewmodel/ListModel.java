/*
 * Base for models that hold an ordered list of row models; two list models have the same content
 * only when their lists match element by element.
 */
package com.tencent.ioa.main.ui.viewmodel;

import app.netutil.CommonUtils;

import java.util.List;

public abstract class ListModel<T extends BaseModel> extends BaseModel {

    public final List<T> items;

    public ListModel(List<T> items) {
        this.items = items;
    }

    @Override
    public int getModelType() {
        return LIST_MODEL_TYPE_BASE;
    }


    @Override
    public boolean areContentsTheSame(BaseModel anotherModel) {
        // anotherModel must be a ListModel, otherwise this cast throws ClassCastException.
        List<BaseModel> items = ((ListModel<BaseModel>) anotherModel.getModel()).items;
        // Two empty lists count as equal, while one empty and one non-empty list differ.
        if (CommonUtils.isCollectionEmpty(items) && CommonUtils.isCollectionEmpty(this.items)) {
            return true;
        } else if (CommonUtils.isCollectionEmpty(items) || CommonUtils.isCollectionEmpty(this.items)) {
            return false;
        } else  {
            if (items.size() == this.items.size()) {
                for (int index = 0; index < items.size(); index++) {
                    BaseModel itemA = items.get(index);
                    BaseModel itemB = this.items.get(index);
                    // Each index must pass both the item and content checks; with the BaseModel
                    // identity defaults that means the same instance at every position, e.g. [a,
                    // b] against [a, c] fails at index 1.
                    if (!itemB.areItemsTheSame(itemA) || !itemB.areContentsTheSame(itemA)) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        }
    }
}
