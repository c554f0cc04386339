/*
 * Maps the product module's thirteen data-bound layouts to their generated binding classes. A
 * layout resource id is first turned into a local index from 1 to 13 through layoutIndexMap. The
 * root view's tag must then equal that layout's "layout/<name>_0" string before the binding is
 * built. getLayoutId goes the other way, from tag string to resource id through LayoutIds, and
 * BrNames turns binding-resource ids 0 to 17 into property names. A layout must appear under the
 * same name in layoutIndexMap, in the switch of getDataBinder and in LayoutIds for binding to
 * work.
 */
package com.tencent.ioa.impl.product;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.ioa.impl.product.databinding.FragmentDiagnosisBindingImpl;
import com.tencent.ioa.impl.product.databinding.FragmentNgnDiagnosisBindingImpl;
import com.tencent.ioa.impl.product.databinding.FragmentTitlebarAndRefreshBindingImpl;
import com.tencent.ioa.impl.product.databinding.LayoutDialogBindingImpl;
import com.tencent.ioa.impl.product.databinding.LayoutMainDialogBindingImpl;
import com.tencent.ioa.impl.product.databinding.ViewColorTextBindingImpl;
import com.tencent.ioa.impl.product.databinding.ViewDiagnosisCellBindingImpl;
import com.tencent.ioa.impl.product.databinding.ViewDoubleLineSwitchAndSingleLineTextBindingImpl;
import com.tencent.ioa.impl.product.databinding.ViewDoubleLineSwitchBindingImpl;
import com.tencent.ioa.impl.product.databinding.ViewDoubleLineTextBindingImpl;
import com.tencent.ioa.impl.product.databinding.ViewErrorBindingImpl;
import com.tencent.ioa.impl.product.databinding.ViewNoDataBindingImpl;
import com.tencent.ioa.impl.product.databinding.ViewSwipeRefreshAndRecyclerBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import productres.ProductLayouts;

public class DataBinderMapperImpl
  extends DataBinderMapper
{
  /**
   * Keys are ProductLayouts resource ids and values are the local indices that getDataBinder
   * switches on. A value of 0, which get returns for an unknown id, means the layout is not owned
   * here.
   */
  public static final SparseIntArray layoutIndexMap = new SparseIntArray(13);
  
  static
  {
    // Index 1 has no case of its own in the switch; it is handled by the code after the switch.
    layoutIndexMap.put(ProductLayouts.fragment_diagnosis, 1);
    layoutIndexMap.put(ProductLayouts.fragment_ngn_diagnosis, 2);
    layoutIndexMap.put(ProductLayouts.fragment_titlebar_and_refresh, 3);
    layoutIndexMap.put(ProductLayouts.layout_dialog, 4);
    layoutIndexMap.put(ProductLayouts.layout_main_dialog, 5);
    layoutIndexMap.put(ProductLayouts.view_color_text, 6);
    layoutIndexMap.put(ProductLayouts.view_diagnosis_cell, 7);
    layoutIndexMap.put(ProductLayouts.view_double_line_switch, 8);
    layoutIndexMap.put(ProductLayouts.view_double_line_switch_and_single_line_text, 9);
    layoutIndexMap.put(ProductLayouts.view_double_line_text, 10);
    layoutIndexMap.put(ProductLayouts.view_error, 11);
    layoutIndexMap.put(ProductLayouts.view_no_data, 12);
    layoutIndexMap.put(ProductLayouts.view_swipe_refresh_and_recycler, 13);
  }
  
  public DataBinderMapperImpl() {}
  
  @Override
  public List<DataBinderMapper> collectDependencies()
  {
    // Ten mappers whose layouts and binding ids are consulted alongside this one's, including the
    // mapper in the parent impl package.
    ArrayList<DataBinderMapper> localArrayList = new ArrayList<>(10);
    localArrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    localArrayList.add(new com.elnerel.wifiaccess.DataBinderMapperImpl());
    localArrayList.add(new com.tencent.ioa.impl.DataBinderMapperImpl());
    localArrayList.add(new com.tencent.temm.defender.api.DataBinderMapperImpl());
    localArrayList.add(new com.tencent.temm.mtd.api.DataBinderMapperImpl());
    localArrayList.add(new com.tencent.temm.mummodule.api.DataBinderMapperImpl());
    localArrayList.add(new com.tencent.temm.update.api.DataBinderMapperImpl());
    localArrayList.add(new com.tencent.uem.h5container.api.DataBinderMapperImpl());
    localArrayList.add(new com.tencent.uem_framework.DataBinderMapperImpl());
    localArrayList.add(new com.tencent.uem_framework.product.DataBinderMapperImpl());
    return localArrayList;
  }
  
  @Override
  public String convertBrIdToString(int paramInt)
  {
    // Returns the name from BrNames, or null for an id outside 0 to 17.
    return BrNames.brNames.get(paramInt);
  }
  
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent paramDataBindingComponent, View paramView, int paramInt)
  {
    // From here on paramInt holds the local index, not the resource id. An id missing from
    // layoutIndexMap gives 0, and so null.
    paramInt = layoutIndexMap.get(paramInt);
    if (paramInt <= 0) {
      return null;
    }
    Object localObject = paramView.getTag();
    // Only a non-null tag is compared; a null tag falls through to the RuntimeException at the
    // end.
    if (localObject != null)
    {
      StringBuilder localStringBuilder;
      // Each case accepts only the exact tag string registered for its layout in LayoutIds. Any
      // other tag throws IllegalArgumentException naming the layout and the tag received.
      switch (paramInt)
      {
      // Index 1 takes this branch, leaves the switch, and is checked below. For example,
      // fragment_diagnosis maps to 1, breaks out here, and is built only if its tag is
      // "layout/fragment_diagnosis_0".
      default: 
        break;
      case 13: 
        if ("layout/view_swipe_refresh_and_recycler_0".equals(localObject)) {
          return new ViewSwipeRefreshAndRecyclerBindingImpl(paramDataBindingComponent, paramView);
        }
        localStringBuilder = new StringBuilder();
        localStringBuilder.append("The tag for view_swipe_refresh_and_recycler is invalid. Received: ");
        localStringBuilder.append(localObject);
        throw new IllegalArgumentException(localStringBuilder.toString());
      // view_no_data and view_error (case 11) use constructors that take a View array, so the
      // single root is wrapped in a one-element array here.
      case 12: 
        if ("layout/view_no_data_0".equals(localObject)) {
          return new ViewNoDataBindingImpl(paramDataBindingComponent, new View[] { paramView });
        }
        localStringBuilder = new StringBuilder();
        localStringBuilder.append("The tag for view_no_data is invalid. Received: ");
        localStringBuilder.append(localObject);
        throw new IllegalArgumentException(localStringBuilder.toString());
      case 11: 
        if ("layout/view_error_0".equals(localObject)) {
          return new ViewErrorBindingImpl(paramDataBindingComponent, new View[] { paramView });
        }
        localStringBuilder = new StringBuilder();
        localStringBuilder.append("The tag for view_error is invalid. Received: ");
        localStringBuilder.append(localObject);
        throw new IllegalArgumentException(localStringBuilder.toString());
      case 10: 
        if ("layout/view_double_line_text_0".equals(localObject)) {
          return new ViewDoubleLineTextBindingImpl(paramDataBindingComponent, paramView);
        }
        localStringBuilder = new StringBuilder();
        localStringBuilder.append("The tag for view_double_line_text is invalid. Received: ");
        localStringBuilder.append(localObject);
        throw new IllegalArgumentException(localStringBuilder.toString());
      case 9: 
        if ("layout/view_double_line_switch_and_single_line_text_0".equals(localObject)) {
          return new ViewDoubleLineSwitchAndSingleLineTextBindingImpl(paramDataBindingComponent, paramView);
        }
        localStringBuilder = new StringBuilder();
        localStringBuilder.append("The tag for view_double_line_switch_and_single_line_text is invalid. Received: ");
        localStringBuilder.append(localObject);
        throw new IllegalArgumentException(localStringBuilder.toString());
      case 8: 
        if ("layout/view_double_line_switch_0".equals(localObject)) {
          return new ViewDoubleLineSwitchBindingImpl(paramDataBindingComponent, paramView);
        }
        localStringBuilder = new StringBuilder();
        localStringBuilder.append("The tag for view_double_line_switch is invalid. Received: ");
        localStringBuilder.append(localObject);
        throw new IllegalArgumentException(localStringBuilder.toString());
      case 7: 
        if ("layout/view_diagnosis_cell_0".equals(localObject)) {
          return new ViewDiagnosisCellBindingImpl(paramDataBindingComponent, paramView);
        }
        localStringBuilder = new StringBuilder();
        localStringBuilder.append("The tag for view_diagnosis_cell is invalid. Received: ");
        localStringBuilder.append(localObject);
        throw new IllegalArgumentException(localStringBuilder.toString());
      case 6: 
        if ("layout/view_color_text_0".equals(localObject)) {
          return new ViewColorTextBindingImpl(paramDataBindingComponent, paramView);
        }
        localStringBuilder = new StringBuilder();
        localStringBuilder.append("The tag for view_color_text is invalid. Received: ");
        localStringBuilder.append(localObject);
        throw new IllegalArgumentException(localStringBuilder.toString());
      case 5: 
        if ("layout/layout_main_dialog_0".equals(localObject)) {
          return new LayoutMainDialogBindingImpl(paramDataBindingComponent, paramView);
        }
        localStringBuilder = new StringBuilder();
        localStringBuilder.append("The tag for layout_main_dialog is invalid. Received: ");
        localStringBuilder.append(localObject);
        throw new IllegalArgumentException(localStringBuilder.toString());
      case 4: 
        if ("layout/layout_dialog_0".equals(localObject)) {
          return new LayoutDialogBindingImpl(paramDataBindingComponent, paramView);
        }
        localStringBuilder = new StringBuilder();
        localStringBuilder.append("The tag for layout_dialog is invalid. Received: ");
        localStringBuilder.append(localObject);
        throw new IllegalArgumentException(localStringBuilder.toString());
      case 3: 
        if ("layout/fragment_titlebar_and_refresh_0".equals(localObject)) {
          return new FragmentTitlebarAndRefreshBindingImpl(paramDataBindingComponent, paramView);
        }
        localStringBuilder = new StringBuilder();
        localStringBuilder.append("The tag for fragment_titlebar_and_refresh is invalid. Received: ");
        localStringBuilder.append(localObject);
        throw new IllegalArgumentException(localStringBuilder.toString());
      case 2: 
        if ("layout/fragment_ngn_diagnosis_0".equals(localObject)) {
          return new FragmentNgnDiagnosisBindingImpl(paramDataBindingComponent, paramView);
        }
        localStringBuilder = new StringBuilder();
        localStringBuilder.append("The tag for fragment_ngn_diagnosis is invalid. Received: ");
        localStringBuilder.append(localObject);
        throw new IllegalArgumentException(localStringBuilder.toString());
      }
      if ("layout/fragment_diagnosis_0".equals(localObject)) {
        return new FragmentDiagnosisBindingImpl(paramDataBindingComponent, paramView);
      }
      localStringBuilder = new StringBuilder();
      localStringBuilder.append("The tag for fragment_diagnosis is invalid. Received: ");
      localStringBuilder.append(localObject);
      throw new IllegalArgumentException(localStringBuilder.toString());
    }
    // Reached only when the root view's tag is null.
    throw new RuntimeException("view must have a tag");
  }
  
  @Override
  public int getLayoutId(String paramString)
  {
    // Inverse of the tag check: for example "layout/view_error_0" returns
    // ProductLayouts.view_error, while a null or unregistered tag returns 0.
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
    // A null or empty array yields null. Otherwise the first view's tag decides the outcome, and
    // the whole array goes to the binding constructor.
    if ((paramArrayOfView != null) && (paramArrayOfView.length != 0))
    {
      paramInt = layoutIndexMap.get(paramInt);
      if (paramInt <= 0) {
        return null;
      }
      Object localObject1 = paramArrayOfView[0].getTag();
      if (localObject1 != null)
      {
        StringBuilder localStringBuilder;
        // Only view_error (11) and view_no_data (12) are built from a view array. Any other owned
        // index returns null here, even though the single-view overload would bind it.
        if (paramInt != 11)
        {
          if (paramInt != 12) {
            return null;
          }
          // The constructor receives every view passed in, not only the first view whose tag was
          // checked.
          if ("layout/view_no_data_0".equals(localObject1)) {
            return new ViewNoDataBindingImpl(paramDataBindingComponent, paramArrayOfView);
          }
          localStringBuilder = new StringBuilder();
          localStringBuilder.append("The tag for view_no_data is invalid. Received: ");
          localStringBuilder.append(localObject1);
          throw new IllegalArgumentException(localStringBuilder.toString());
        }
        if ("layout/view_error_0".equals(localObject1)) {
          return new ViewErrorBindingImpl(paramDataBindingComponent, paramArrayOfView);
        }
        localStringBuilder = new StringBuilder();
        localStringBuilder.append("The tag for view_error is invalid. Received: ");
        localStringBuilder.append(localObject1);
        throw new IllegalArgumentException(localStringBuilder.toString());
      }
      // A null tag on the first view throws, as in the single-view overload.
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }
  
  public static class LayoutIds
  {
    /**
     * Holds the same thirteen tag strings that the switch in getDataBinder compares against, each
     * mapped back to its resource id, so renaming a layout means changing both places.
     */
    public static final HashMap<String, Integer> layoutTags = new HashMap<>(13);
    
    static
    {
      layoutTags.put("layout/fragment_diagnosis_0", Integer.valueOf(ProductLayouts.fragment_diagnosis));
      layoutTags.put("layout/fragment_ngn_diagnosis_0", Integer.valueOf(ProductLayouts.fragment_ngn_diagnosis));
      layoutTags.put("layout/fragment_titlebar_and_refresh_0", Integer.valueOf(ProductLayouts.fragment_titlebar_and_refresh));
      layoutTags.put("layout/layout_dialog_0", Integer.valueOf(ProductLayouts.layout_dialog));
      layoutTags.put("layout/layout_main_dialog_0", Integer.valueOf(ProductLayouts.layout_main_dialog));
      layoutTags.put("layout/view_color_text_0", Integer.valueOf(ProductLayouts.view_color_text));
      layoutTags.put("layout/view_diagnosis_cell_0", Integer.valueOf(ProductLayouts.view_diagnosis_cell));
      layoutTags.put("layout/view_double_line_switch_0", Integer.valueOf(ProductLayouts.view_double_line_switch));
      layoutTags.put("layout/view_double_line_switch_and_single_line_text_0", Integer.valueOf(ProductLayouts.view_double_line_switch_and_single_line_text));
      layoutTags.put("layout/view_double_line_text_0", Integer.valueOf(ProductLayouts.view_double_line_text));
      layoutTags.put("layout/view_error_0", Integer.valueOf(ProductLayouts.view_error));
      layoutTags.put("layout/view_no_data_0", Integer.valueOf(ProductLayouts.view_no_data));
      layoutTags.put("layout/view_swipe_refresh_and_recycler_0", Integer.valueOf(ProductLayouts.view_swipe_refresh_and_recycler));
    }
  }
  
  public static class BrNames
  {
    /**
     * Binding-resource ids 0 to 17. After "_all" at 0, the names are numbered in character order,
     * with uppercase before lowercase, which is why dLTextViewModel comes before diagViewModel.
     */
    public static final SparseArray<String> brNames = new SparseArray<>(18);
    
    static
    {
      brNames.put(0, "_all");
      brNames.put(1, "cancelText");
      brNames.put(2, "clickCancel");
      brNames.put(3, "clickConfirm");
      brNames.put(4, "colorTextViewModel");
      brNames.put(5, "confirmText");
      brNames.put(6, "dLTextViewModel");
      brNames.put(7, "diagViewModel");
      brNames.put(8, "dialogViewModel");
      brNames.put(9, "dlSwitchAndTextViewModel");
      brNames.put(10, "dlSwitchViewModel");
      brNames.put(11, "errorViewModel");
      brNames.put(12, "eventType");
      brNames.put(13, "noDataViewModel");
      brNames.put(14, "swipeRefreshAndRecyclerViewModel");
      brNames.put(15, "text");
      brNames.put(16, "title");
      brNames.put(17, "titleBarViewModel");
    }
  }
}
