/*
 * Data-binding mapper for a module that declares no layouts of its own. getDataBinder only checks
 * that a view carries a tag when the layout requires one, then returns null. Layout lookups by tag
 * fall back to 0. Binding-resource ids are turned into names from a fixed static table.
 * collectDependencies returns five other mappers, which the data-binding framework consults for
 * layouts this mapper does not know.
 */
package com.tencent.temm.mtd.product;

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
  public ViewDataBinding getDataBinder(DataBindingComponent mBindingComponent, View view, int layoutId) {
    // check if there is a tag requirement
    if(tagRequiredIds.get(layoutId)>0) {
      // throw if tag is not there
      if(view.getTag()==null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    // check if there is a tag requirement
    if(tagRequiredIds.get(layoutId)>0) {
      // throw if tag is not there
      if(views[0].getTag()==null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both map to 0, meaning no layout.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIds.layoutIdMap.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside the table, 0 through 6, give null.
    return BrIds.brIdMap.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 5 matches the five mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.tencent.temm.mtd.DataBinderMapperImpl());
    result.add(new com.tencent.temm.mtd.api.DataBinderMapperImpl());
    result.add(new com.tencent.uem_framework.DataBinderMapperImpl());
    result.add(new com.tencent.uem_framework.product.DataBinderMapperImpl());
    return result;
  }

  /**
   * Maps a layout id to a flag, where a value above 0 means the root view must have a tag.
   */
  public static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

  public static class LayoutIds {
    public static final HashMap<String, Integer> layoutIdMap = new HashMap<String, Integer>(0);
  }

  public static class BrIds {
    /**
     * Key 0 is the catch-all "_all" entry; keys 1 to 6 name the bindable properties in order.
     */
    public static final SparseArray<String> brIdMap = new SparseArray<String>(7);
    static {
      brIdMap.put(0, "_all");
      brIdMap.put(1, "cancelText");
      brIdMap.put(2, "confirmText");
      brIdMap.put(3, "dialogViewModel");
      brIdMap.put(4, "text");
      brIdMap.put(5, "title");
      brIdMap.put(6, "titleBarViewModel");
    }
  }
}
