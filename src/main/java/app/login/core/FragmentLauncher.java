/*
 * Opens a named fragment inside CommonFragmentActivity by handing it, its caller-supplied
 * arguments and a set of launch extras to LanguageUtils.startContainerActivity.
 */
package app.login.core;

import android.content.Context;
import android.os.Bundle;

import com.tencent.temm.basemodule.ui.base.CommonFragmentActivity;

import app.common.LanguageUtils;

public class FragmentLauncher {

  public static final int DEFAULT_MODE = 0;

  static {
    // Result is intentionally discarded.
    FragmentLauncher.class.toString();
  }

  public static void startFragment(
      final Context context,
      final String fragmentName,
      final Bundle bundle) {
    // The launch flags go in their own Bundle, so the caller's bundle is passed on unchanged;
    // key_add_to_back_stack and key_need_check_repeat are both always true.
    final Bundle extras = new Bundle();
    extras.putBoolean("key_add_to_back_stack", true);
    extras.putBoolean("key_need_check_repeat", true);
    LanguageUtils.startContainerActivity(context, CommonFragmentActivity.class, fragmentName, bundle, extras);
  }
}
