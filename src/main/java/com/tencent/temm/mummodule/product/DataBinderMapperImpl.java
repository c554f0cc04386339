/*
 * Maps the seven layouts of this module to their generated binding classes for the androidx
 * data-binding runtime. A resource layout id enters through layoutCodes, which turns it into a
 * local code from 1 to 7. getDataBinder switches on that code, checks the root view's tag against
 * the expected "layout/<name>_0" string, and constructs the matching binding. InnerLayoutIdLookup
 * goes the other way, from such a tag string to the resource id, and InnerBrLookup pairs binding
 * variable ids with their names. collectDependencies supplies the other mappers this one relies
 * on.
 */
package com.tencent.temm.mummodule.product;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.temm.mummodule.product.databinding.FragmentCheckFingerBindingImpl;
import com.tencent.temm.mummodule.product.databinding.FragmentLoginAccountBindingImpl;
import com.tencent.temm.mummodule.product.databinding.FragmentModifyPasswordBindingImpl;
import com.tencent.temm.mummodule.product.databinding.FragmentSetFingerBindingImpl;
import com.tencent.temm.mummodule.product.databinding.LayoutCustomDialogBindingImpl;
import com.tencent.temm.mummodule.product.databinding.LayoutLoginDialogBindingImpl;
import com.tencent.temm.mummodule.product.databinding.LayoutMoreMenuDialogBindingImpl;

import debug.DebugLog;

import app.res.LayoutIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes run from 1 to 7 and none is 0, because SparseIntArray.get returns 0 for a missing
   * key and getDataBinder treats only values above 0 as registered layouts.
   */
  private static final int LAYOUT_FRAGMENTCHECKFINGER = 1;

  private static final int LAYOUT_FRAGMENTLOGINACCOUNT = 2;

  private static final int LAYOUT_FRAGMENTMODIFYPASSWORD = 3;

  private static final int LAYOUT_FRAGMENTSETFINGER = 4;

  private static final int LAYOUT_LAYOUTCUSTOMDIALOG = 5;

  private static final int LAYOUT_LAYOUTLOGINDIALOG = 6;

  private static final int LAYOUT_LAYOUTMOREMENUDIALOG = 7;

  /**
   * Keyed by resource layout id, valued by local code, and filled once in the static block when
   * the class loads.
   */
  public static final SparseIntArray layoutCodes = new SparseIntArray(7);

  static {
    layoutCodes.put(LayoutIds.fragment_check_finger, LAYOUT_FRAGMENTCHECKFINGER);
    layoutCodes.put(LayoutIds.fragment_login_account, LAYOUT_FRAGMENTLOGINACCOUNT);
    layoutCodes.put(LayoutIds.fragment_modify_password, LAYOUT_FRAGMENTMODIFYPASSWORD);
    layoutCodes.put(LayoutIds.fragment_set_finger, LAYOUT_FRAGMENTSETFINGER);
    layoutCodes.put(LayoutIds.layout_custom_dialog, LAYOUT_LAYOUTCUSTOMDIALOG);
    layoutCodes.put(LayoutIds.layout_login_dialog, LAYOUT_LAYOUTLOGINDIALOG);
    layoutCodes.put(LayoutIds.layout_more_menu_dialog, LAYOUT_LAYOUTMOREMENUDIALOG);
  }

  /**
   * Builds the binding for a single root view: the layout id must be in layoutCodes, and the tag
   * must equal the string that InnerLayoutIdLookup maps back to that same id. For example,
   * LayoutIds.fragment_set_finger yields code 4, so the tag must be
   * "layout/fragment_set_finger_0"; any other tag throws IllegalArgumentException with the
   * received tag in its message.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutCodes.get(layoutId);
    // An unregistered id reads as 0, skips every check and falls through to return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A registered layout whose view has no tag fails here, before any binding class is chosen.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTCHECKFINGER: {
          if ("layout/fragment_check_finger_0".equals(tag)) {
            return new FragmentCheckFingerBindingImpl(component, view);
          }
          throw new IllegalArgumentException(DebugLog.format("The tag for fragment_check_finger is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTLOGINACCOUNT: {
          if ("layout/fragment_login_account_0".equals(tag)) {
            return new FragmentLoginAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException(DebugLog.format("The tag for fragment_login_account is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTMODIFYPASSWORD: {
          if ("layout/fragment_modify_password_0".equals(tag)) {
            return new FragmentModifyPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException(DebugLog.format("The tag for fragment_modify_password is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTSETFINGER: {
          if ("layout/fragment_set_finger_0".equals(tag)) {
            return new FragmentSetFingerBindingImpl(component, view);
          }
          throw new IllegalArgumentException(DebugLog.format("The tag for fragment_set_finger is invalid. Received: ", tag));
        }
        case  LAYOUT_LAYOUTCUSTOMDIALOG: {
          if ("layout/layout_custom_dialog_0".equals(tag)) {
            return new LayoutCustomDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException(DebugLog.format("The tag for layout_custom_dialog is invalid. Received: ", tag));
        }
        case  LAYOUT_LAYOUTLOGINDIALOG: {
          if ("layout/layout_login_dialog_0".equals(tag)) {
            return new LayoutLoginDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException(DebugLog.format("The tag for layout_login_dialog is invalid. Received: ", tag));
        }
        case  LAYOUT_LAYOUTMOREMENUDIALOG: {
          if ("layout/layout_more_menu_dialog_0".equals(tag)) {
            return new LayoutMoreMenuDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException(DebugLog.format("The tag for layout_more_menu_dialog is invalid. Received: ", tag));
        }
      }
    }
    // Reached only for unregistered ids; each registered code either returns a binding or throws
    // inside the switch.
    return null;
  }

  /**
   * Examines only views[0] and returns null for a null or empty array, for an unregistered id, and
   * for a registered id whose first view is tagged. A registered id with an untagged first view
   * throws instead.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutCodes.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverses the tag-to-layout pairing: "layout/fragment_login_account_0" gives
   * LayoutIds.fragment_login_account. A null or unknown tag gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get yields null for an id outside 0 to 8, so callers get null rather than an
    // exception; for example, 4 gives "dialogViewModel".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new list on each call holding six mappers in a fixed order; the initial capacity of 6
   * matches that count.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.tencent.temm.mummodule.DataBinderMapperImpl());
    result.add(new com.tencent.temm.mummodule.api.DataBinderMapperImpl());
    result.add(new com.tencent.temm.update.api.DataBinderMapperImpl());
    result.add(new com.tencent.uem_framework.DataBinderMapperImpl());
    result.add(new com.tencent.uem_framework.product.DataBinderMapperImpl());
    return result;
  }

  /**
   * Pairs binding variable ids 0 to 8 with their names for convertBrIdToString.
   */
  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(9);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "cancelText");
      sKeys.put(2, "centerConfirmText");
      sKeys.put(3, "confirmText");
      sKeys.put(4, "dialogViewModel");
      sKeys.put(5, "text");
      sKeys.put(6, "title");
      sKeys.put(7, "titleBarViewModel");
      sKeys.put(8, "viewmodel");
    }
  }

  /**
   * Maps tag strings to resource layout ids for getLayoutId; its keys are exactly the seven tags
   * getDataBinder accepts.
   */
  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/fragment_check_finger_0", LayoutIds.fragment_check_finger);
      sKeys.put("layout/fragment_login_account_0", LayoutIds.fragment_login_account);
      sKeys.put("layout/fragment_modify_password_0", LayoutIds.fragment_modify_password);
      sKeys.put("layout/fragment_set_finger_0", LayoutIds.fragment_set_finger);
      sKeys.put("layout/layout_custom_dialog_0", LayoutIds.layout_custom_dialog);
      sKeys.put("layout/layout_login_dialog_0", LayoutIds.layout_login_dialog);
      sKeys.put("layout/layout_more_menu_dialog_0", LayoutIds.layout_more_menu_dialog);
    }
  }
}
