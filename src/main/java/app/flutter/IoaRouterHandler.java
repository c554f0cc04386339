/*
 * Turns route requests from Flutter into native Android actions: agreement and policy pages, web
 * views, the system app-details screen, the diagnosis fragment, log collection and an
 * update-service lookup. RouteChannel's constructor installs one instance as its primary handler.
 * RouteMethodHandler then calls the overrides here according to the action number of each open_url
 * call. Most actions fetch the current top activity from ActivityStack at call time, so they act
 * on whatever screen is showing, and no state is kept between calls.
 */
package app.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.ioa.main.ui.fragment.DiagnosisFragment;
import com.tencent.ioa.main.ui.fragment.PrivacyAndPermissionsFragment;
import com.tencent.temm.basemodule.ui.base.CommonFragmentActivity;
import com.tencent.temm.basemodule.ui.base.WebViewActivity;
import com.tencent.temm.update.api.IUpdateService;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import app.activity.ActivityStack;
import app.log.LogCollector;
import app.log.LogWrapper;
import app.main.AppHelper;
import app.plugin.BiCallback;
import app.res2.MainStringRes;
import app.resources.StringRes;
import app.store.SettingsStore;
import app.common.LanguageUtils;
import framework.FrameworkHost;
import notice.NoticeService;

public class IoaRouterHandler extends RouteChannel.RouteActions {
   @Override
   public void openFeedback() {
      // The collector is bound to whichever activity is on top at the moment Flutter sends action
      // 5.
      LogCollector collector = new LogCollector(ActivityStack.ActivityStackHolder.instance.getTopActivity());
      collector.collectLogs();
   }

   @Override
   public void openUserAgreement() {
      String title = ContextHolder.b.getString(MainStringRes.close_account);
      String url = "https://tool.example/j/agreement?id=76";

      // Any exception from starting the web view is printed and swallowed, so the route call
      // returns normally and Flutter sees no error for action 17.
      try {
         WebViewActivity.start(ActivityStack.ActivityStackHolder.instance.getTopActivity(), title, url);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public void openBrowser(String url) {
      LogWrapper.info("Main_IOARouterHandler", "showBrowser url: " + url);
      AppHelper.openUrl(url);
   }

   @Override
   public void openPersonalInfoList() {
      Activity activity = ActivityStack.ActivityStackHolder.instance.getTopActivity();
      // Nothing happens when there is no top activity, and a finishing activity is skipped too, so
      // the page is not started from a screen that is being torn down.
      if (activity != null) {
         if (activity.isFinishing()) {
            return;
         }

         String url = (String) FrameworkHost.FrameworkHostHolder.instance.config.get("collect_person_info");

         try {
            String title = activity.getString(StringRes.collected_personal_info);
            WebViewActivity.start(activity, title, url);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   @Override
   public void onNoop() {
   }

   @Override
   public void startDiagnosis(int stopTime, String ip, int port, String pinCode, int testMode, int basicStatus) {
      if (stopTime == 4) {
         SettingsStore store = SettingsStore.SettingsStoreHolder.instance;

         ip = store.getCompanyIp();
         port = store.getCompanyPort();
         pinCode = store.getPinCode();
      } else if (TextUtils.isEmpty(pinCode) && TextUtils.isEmpty(ip)) {
         // This branch is reached only when stopTime is not 4 and both pin code and ip are empty
         // or null. For example, stopTime 2 with ip "" and pinCode null goes on as stopTime 1,
         // while a non-empty ip alone keeps 2.
         stopTime = 1;
      }

      DiagnosisFragment.startDiagnosis(stopTime, ip, port, pinCode, testMode, basicStatus);
   }

   @Override
   public void onNoop2() {
   }

   @Override
   public void openUserManual() {
      Context context = ContextHolder.b;
      AppHelper.logout(context, "UserManual");
   }

   @Override
   public void openPrivacySettings() {
      Context context = ContextHolder.b;
      LanguageUtils.startContainerActivity(context, CommonFragmentActivity.class, PrivacyAndPermissionsFragment.class.getName(), null, null);
   }

   @Override
   public void openServiceTerms() {
      AppHelper.showPrivacyPolicy(ActivityStack.ActivityStackHolder.instance.getTopActivity());
   }

   @Override
   public void openVersionInfo() {
      NoticeService.NoticeServiceHolder.instance.showRunInBgTutor();
   }

   /**
    * The body is empty, so the ResultReply passed in for action 7 is not invoked here; any answer
    * for that action comes from the entries in RouteChannel.handlers.
    */
   @Override
   public void onRouteResult(BiCallback<Boolean, String> callback) {
   }

   @Override
   public void openPrivacyAgreement() {
      AppHelper.showSoftwareAgreement(ActivityStack.ActivityStackHolder.instance.getTopActivity());
   }

   @Override
   public void openThirdPartyList() {
      AppHelper.showPrivacySummary(ActivityStack.ActivityStackHolder.instance.getTopActivity());
   }

   @Override
   public void openAppSettings() {
      Activity activity = ActivityStack.ActivityStackHolder.instance.getTopActivity();
      Intent intent = new Intent();
      intent.addFlags(268435456);
      intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
      // APPLICATION_DETAILS_SETTINGS takes a package: URI naming the app, so the screen opened is
      // the details page for this app's own package.
      intent.setData(Uri.fromParts("package", activity.getPackageName(), (String)null));
      activity.startActivity(intent);
   }

   @Override
   public void openSupportPage() {
      AppHelper.showThirdInfoSharing(ActivityStack.ActivityStackHolder.instance.getTopActivity());
   }

   @Override
   public void openDownloadPage() {
      String url = "https://download.example/download/";
      LogWrapper.info("Main_IOARouterHandler", "showUpdateH5Page url: " + url);
      AppHelper.openUrl(url);
   }

   @Override
   public void checkForUpdate() {
      IUpdateService service = (IUpdateService) ServiceManager.with(ContextHolder.b).getService(IUpdateService.class);
      if (service != null) {
         service.getVersionName();
      }

   }
}
