/*
 * Pairs a view type with a BaseViewHolder subclass.
 */
package viewholder;

import com.tencent.temm.basemodule.ui.recyclerview.BaseViewHolder;

public interface ViewHolderSpec {
    int getViewType();

    Class<? extends BaseViewHolder> getViewHolderClass();
}
