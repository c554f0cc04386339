/*
 * Maps layouts and binding ids for the data binding runtime of this module, and lists the mappers
 * of twelve other modules it depends on. Its own layout tables are empty, so layout lookups here
 * fall through to null or 0. Only the binding-id names in InnerBrLookup carry data.
 */
package com.tencent.ioa;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // SparseIntArray.get yields 0 for an absent key. With the empty table every layoutId gives 0,
    // so the tag check is skipped and null is returned.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
      int layoutId) {
    // Null or empty arrays return null before any lookup, which keeps view[0] below from failing.
    if(view == null || view.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching the map. An unknown tag also gives 0, since the map
    // holds no entries.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 through 19 map to their property names; for example, 5 gives colorTextViewModel. Any
    // other id gives null from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity matches the twelve mappers added. The runtime consults these for layouts and ids
    // this mapper does not know.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(12);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.elnerel.wifiaccess.DataBinderMapperImpl());
    result.add(new com.tencent.ioa.impl.product.DataBinderMapperImpl());
    result.add(new com.tencent.temm.defender.DataBinderMapperImpl());
    result.add(new com.tencent.temm.mtd.DataBinderMapperImpl());
    result.add(new com.tencent.temm.mtd.product.DataBinderMapperImpl());
    result.add(new com.tencent.temm.mummodule.DataBinderMapperImpl());
    result.add(new com.tencent.temm.mummodule.product.DataBinderMapperImpl());
    result.add(new com.tencent.temm.updatemodel.DataBinderMapperImpl());
    result.add(new com.tencent.uem.h5container.impl.DataBinderMapperImpl());
    result.add(new com.tencent.uem_framework.DataBinderMapperImpl());
    result.add(new com.tencent.uem_framework.product.DataBinderMapperImpl());
    return result;
  }

  /**
   * Created with no entries and never filled here, which is why both getDataBinder overloads never
   * find a positive id.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(20);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "cancelText");
      sKeys.put(2, "centerConfirmText");
      sKeys.put(3, "clickCancel");
      sKeys.put(4, "clickConfirm");
      sKeys.put(5, "colorTextViewModel");
      sKeys.put(6, "confirmText");
      sKeys.put(7, "dLTextViewModel");
      sKeys.put(8, "diagViewModel");
      sKeys.put(9, "dialogViewModel");
      sKeys.put(10, "dlSwitchAndTextViewModel");
      sKeys.put(11, "dlSwitchViewModel");
      sKeys.put(12, "errorViewModel");
      sKeys.put(13, "eventType");
      sKeys.put(14, "noDataViewModel");
      sKeys.put(15, "swipeRefreshAndRecyclerViewModel");
      sKeys.put(16, "text");
      sKeys.put(17, "title");
      sKeys.put(18, "titleBarViewModel");
      sKeys.put(19, "viewmodel");
    }
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
