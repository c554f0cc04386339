/*
 * Runs a third-party SSO login inside an activity. onCreate builds a config with two read-only
 * contact scopes and a device id, installs a callback on the shared SSO client singleton and
 * starts authorization. The answer can come back through onActivityResult, onNewIntent or
 * onResume, and each of these hands its intent to that singleton's handleIntent. The callback then
 * reports a success code or an error code to CommonUtils.loginCallback, toasting errors through
 * showLoginError, and finishes the activity. The resumed and resultHandled flags are shared
 * between onResume and the callback, and they let a return without a result close the screen.
 */
package com.tencent.ioa.feishu;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.util2.DeviceInfo2;
import larkres.LarkStrings;
import larksso.LarkSsoCallback;
import larksso.LarkSsoClient;
import logger.AppLogger;
import app.netutil.CommonUtils;
import app.login.ValueCallback2;
import com.tencent.temm.mummodule.login.v2.jsapi.data.CallThirdPartyLoginResult;

import com.tencent.tmf.android.application.ContextHolder;

import java.util.ArrayList;

public class FeiShuActivity
  extends AppCompatActivity
{
  public static final int DEFAULT_CODE = 0;
  /**
   * Set by the first onResume, so later resumes can be told apart from the first one.
   */
  public boolean resumed = false;
  /**
   * Set by either callback branch before finish, so a resume that follows a delivered result does
   * not take the early-finish path in onResume.
   */
  public boolean resultHandled = false;
  
  public FeiShuActivity() {}
  
  /**
   * Builds the toast text from the lark_login_err_msg template. For codes -1 to -6, its one
   * argument is the code, a full-width colon and a reason string; for example -3 becomes "-3："
   * followed by the user_cancels text. Code -1000 shows lark_empty_code alone, without the
   * template, and any other code fills the template with just the number.
   */
  public static void showLoginError(FeiShuActivity paramFeiShuActivity, int paramInt)
  {
    String str = ContextHolder.c.getString(LarkStrings.lark_login_err_msg);
    if (paramInt == -1) {
      CommonUtils.showToast(paramFeiShuActivity, String.format(str, new Object[] { paramInt + "：" + ContextHolder.c.getString(LarkStrings.not_current_sdk_request) }), 0);
    } else if (paramInt == -2) {
      CommonUtils.showToast(paramFeiShuActivity, String.format(str, new Object[] { paramInt + "：" + ContextHolder.c.getString(LarkStrings.fail_to_get_vaild_code) }), 0);
    } else if (paramInt == -3) {
      CommonUtils.showToast(paramFeiShuActivity, String.format(str, new Object[] { paramInt + "：" + ContextHolder.c.getString(LarkStrings.user_cancels) }), 0);
    } else if (paramInt == -4) {
      CommonUtils.showToast(paramFeiShuActivity, String.format(str, new Object[] { paramInt + "：" + ContextHolder.c.getString(LarkStrings.fail_to_jump_to_lark) }), 0);
    } else if (paramInt == -5) {
      CommonUtils.showToast(paramFeiShuActivity, String.format(str, new Object[] { paramInt + "：" + ContextHolder.c.getString(LarkStrings.authorization_fail) }), 0);
    } else if (paramInt == -6) {
      CommonUtils.showToast(paramFeiShuActivity, String.format(str, new Object[] { paramInt + "：" + ContextHolder.c.getString(LarkStrings.request_param_error) }), 0);
    } else if (paramInt == -1000) {
      CommonUtils.showToast(paramFeiShuActivity, ContextHolder.c.getString(LarkStrings.lark_empty_code), 0);
    } else {
      CommonUtils.showToast(paramFeiShuActivity, String.format(str, new Object[] { "" + paramInt }), 0);
    }
  }
  
  @Override
  public void onActivityResult(int paramInt1, int paramInt2, @Nullable Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("onActivityResult, ");
    localStringBuilder.append(hashCode());
    AppLogger.log(1, "FeiShuActivity", localStringBuilder.toString());
    // handleIntent on the same singleton is also fed from onNewIntent and onResume, so whichever
    // route carries the authorization answer reaches the client.
    LarkSsoClient.LarkSsoHolder.INSTANCE.handleIntent(this, paramIntent);
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("onCreate, hashCode: ");
    localStringBuilder.append(hashCode());
    AppLogger.log(1, "FeiShuActivity", localStringBuilder.toString());
    ArrayList<String> localArrayList = new ArrayList<>();
    // The two read-only contact scopes requested: the employee id and the user id.
    localArrayList.add("contact:user.employee_id:readonly");
    localArrayList.add("contact:user.id:readonly");
    LarkSsoClient.LarkSsoConfig localConfig = new LarkSsoClient.LarkSsoConfig();
    localConfig.appId = CommonUtils.serverHost;
    localConfig.platform = "Feishu";
    localConfig.language = "zh";
    localConfig.optionFlag = false;
    Application localApplication = ContextHolder.a;
    String str = "android_" + DeviceInfo2.getAndroidId(localApplication);
    localConfig.deviceId = str;
    localConfig.scopes = localArrayList;
    localConfig.context = this;
    // Fall back to a stored (or newly generated) device id
    if (TextUtils.isEmpty(str))
    {
      // Mode 0 is Context.MODE_PRIVATE. An id stored here is read back on later launches, so a
      // generated id is reused instead of being made again.
      SharedPreferences localSharedPreferences = getSharedPreferences("ssoDeviceID", 0);
      str = localSharedPreferences.getString("device_id", "");
      if (TextUtils.isEmpty(str))
      {
        SharedPreferences.Editor localEditor = localSharedPreferences.edit();
        str = LarkSsoClient.generateDeviceId();
        Log.i("LarkSSO", "build deviceID:" + str);
        localEditor.putString("device_id", str);
        // commit writes synchronously, so the id is saved before authorization starts.
        localEditor.commit();
      }
    }
    // Assigned again after the fallback step, so the config carries the final value of str rather
    // than the one set above.
    localConfig.deviceId = str;
    LarkSsoClient localLarkSsoClient = LarkSsoClient.LarkSsoHolder.INSTANCE;
    LarkSsoCallback localLarkSsoCallback = new LarkSsoCallback() {
      // The answer goes to the H5 page through the callback that doFSLogin left in CommonUtils:
      // the code on success, else the error code after its toast.
      @Override
      public void onSuccess(String code, String state)
      {
        FeiShuActivity.this.resultHandled = true;
        ((ValueCallback2) CommonUtils.loginCallback).onValue(new CallThirdPartyLoginResult(0, code));
        FeiShuActivity.this.finish();
      }

      @Override
      public void onError(int errorCode)
      {
        FeiShuActivity.this.resultHandled = true;
        FeiShuActivity.showLoginError(FeiShuActivity.this, errorCode);
        ((ValueCallback2) CommonUtils.loginCallback).onValue(new CallThirdPartyLoginResult(1000, String.valueOf(errorCode)));
        FeiShuActivity.this.finish();
      }
    };
    // Locking the shared singleton keeps the config, context and callback from being interleaved
    // with another caller's values, and the lock is held through startAuthorization.
    synchronized (localLarkSsoClient)
    {
      localLarkSsoClient.config = localConfig;
      localLarkSsoClient.context = localConfig.context;
      localLarkSsoClient.callback = localLarkSsoCallback;
      // When checkParams rejects the config, only an error is logged: authorization does not start
      // and neither callback is invoked from this path.
      if (!localLarkSsoClient.checkParams()) {
        Log.e("LarkSSO", "The parameter is not correct");
      } else {
        localLarkSsoClient.startAuthorization();
      }
    }
  }
  
  @Override
  public void onNewIntent(Intent paramIntent)
  {
    super.onNewIntent(paramIntent);
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("onNewIntent, ");
    localStringBuilder.append(hashCode());
    AppLogger.log(1, "FeiShuActivity", localStringBuilder.toString());
    LarkSsoClient.LarkSsoHolder.INSTANCE.handleIntent(this, paramIntent);
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // Coming back here a second time without a result closes the screen
    if ((this.resumed) && (!this.resultHandled) && (!isFinishing())) {
      finish();
    }
    this.resumed = true;
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("onResume, ");
    localStringBuilder.append(hashCode());
    AppLogger.log(1, "FeiShuActivity", localStringBuilder.toString());
    Intent localIntent = getIntent();
    // Every resume passes the launch intent to handleIntent again, not just the first one.
    LarkSsoClient.LarkSsoHolder.INSTANCE.handleIntent(this, localIntent);
  }
}
