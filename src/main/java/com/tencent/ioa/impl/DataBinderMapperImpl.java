/*
 * Data-binding mapper for a module with no bound layouts of its own. Its layout and tag tables
 * start empty and its only binding-resource name is "_all", so its main contribution is
 * collectDependencies, which lists six further mappers to consult. Its lookups answer with 0 or
 * null.
 */
package com.tencent.ioa.impl;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl
  extends DataBinderMapper
{
  /**
   * Maps layout resource ids to local indices. It is created empty and nothing here fills it, so
   * get returns the SparseIntArray default of 0 for any id.
   */
  public static final SparseIntArray layoutIndexMap = new SparseIntArray(0);
  
  public DataBinderMapperImpl() {}
  
  @Override
  public List<DataBinderMapper> collectDependencies()
  {
    ArrayList<DataBinderMapper> localArrayList = new ArrayList<>(6);
    localArrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    localArrayList.add(new com.tencent.temm.mtd.api.DataBinderMapperImpl());
    localArrayList.add(new com.tencent.temm.mummodule.api.DataBinderMapperImpl());
    localArrayList.add(new com.tencent.temm.update.api.DataBinderMapperImpl());
    localArrayList.add(new com.tencent.uem.h5container.api.DataBinderMapperImpl());
    localArrayList.add(new com.tencent.uem_framework.DataBinderMapperImpl());
    return localArrayList;
  }
  
  @Override
  public String convertBrIdToString(int paramInt)
  {
    return BrNames.brNames.get(paramInt);
  }
  
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent paramDataBindingComponent, View paramView, int paramInt)
  {
    // A layout only counts as owned when its index is above 0. With the map empty the condition is
    // false, and null is returned without the tag being read.
    if ((layoutIndexMap.get(paramInt) > 0) && (paramView.getTag() == null)) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }
  
  @Override
  public int getLayoutId(String paramString)
  {
    // A null tag, or one absent from the empty layoutTags map, yields 0.
    if (paramString == null) {
      return 0;
    }
    Integer localInteger = LayoutIds.layoutTags.get(paramString);
    if (localInteger != null) {
      return localInteger.intValue();
    }
    return 0;
  }
  
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent paramDataBindingComponent, View[] paramArrayOfView, int paramInt)
  {
    if ((paramArrayOfView != null) && (paramArrayOfView.length != 0) && (layoutIndexMap.get(paramInt) > 0) && (paramArrayOfView[0].getTag() == null)) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }
  
  public static class LayoutIds
  {
    public static final HashMap<String, Integer> layoutTags = new HashMap<>(0);
  }
  
  public static class BrNames
  {
    /**
     * Only id 0 is named ("_all"). convertBrIdToString gets null for any other id, which is
     * SparseArray's answer for a missing key.
     */
    public static final SparseArray<String> brNames = new SparseArray<>(1);
    
    static
    {
      brNames.put(0, "_all");
    }
  }
}
