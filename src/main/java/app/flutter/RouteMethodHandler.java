/*
 * Receives the method calls Dart sends on the route channel and answers them on the native side.
 * open_url reads an action number and calls the matching method on RouteChannel's primary handler;
 * only action 7 passes the Flutter result on, wrapped in a ResultReply. is_flutter_top answers
 * after a delay with whether a Flutter screen is on top. open_flutter_page launches the dialog
 * Flutter activity on the cached main engine.
 */
package app.flutter;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.tencent.ioa.main.flutter.base.BaseFlutterActivity;
import com.tencent.ioa.main.flutter.dialog.DialogFlutterActivity;

import app.activity.ActivityStack;
import app.netutil.CommonUtils;
import app.netutil.MainHandler;
import app.result.ResultMap;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Iterator;

public class RouteMethodHandler implements MethodChannel.MethodCallHandler {
   /**
    * The channel whose handler field and handlers list receive the dispatched actions.
    */
   public final RouteChannel channel;

   public RouteMethodHandler(RouteChannel routeChannel) {
      this.channel = routeChannel;
   }

   /**
    * 处理 Flutter 侧发起的方法调用。
    *
    * 支持三类调用：
    * 1. open_url：根据动作编号打开对应页面或执行对应动作
    * 2. is_flutter_top：延迟 200ms 后判断当前顶部页面是否为 Flutter 容器页面
    * 3. open_flutter_page：以透明背景打开 Flutter 对话框页面
    * 其他方法返回 notImplemented。
    *
    * @param call Flutter 侧传入的方法名和参数
    * @param result 用于把结果返回给 Flutter 侧
    */
   @Override
   public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
      // Under open_url, result is handed on only by action 7; empty arguments, a missing url entry
      // and every other action return without calling result.
      if (call.method.equals("open_url")) {
         // 打开 URL：先从 Flutter 参数中解析动作类型；case 7 需额外处理结果回传
         HashMap params = (HashMap)call.arguments();
         if (CommonUtils.isEmpty(params)) {
            return;
         }

         Object actionType = params.get("url");
         if (actionType == null) {
            return;
         }

         RouteChannel routeChannel = this.channel;
         // The url entry holds an Integer action number, not an address. A number with no case
         // below, such as 6, matches nothing and does nothing.
         int action = (Integer)actionType;
         // Only actions 8 and 16 read initData; the other actions ignore it.
         HashMap initData = (HashMap)params.get("initData");
         // 按动作编号分发到不同的原生能力；case7 需要携带 ResultReply 回调机制。
         switch (action) {
            case 0:
               routeChannel.handler.openPrivacyAgreement();
               break;
            case 1:
               routeChannel.handler.openServiceTerms();
               break;
            case 2:
               routeChannel.handler.openSupportPage();
               break;
            case 3:
               routeChannel.handler.openThirdPartyList();
               break;
            case 4:
               routeChannel.handler.onNoop();
               break;
            case 5:
               routeChannel.handler.openFeedback();
               break;
            case 7:
               // A single reply, wrapping the one Flutter result, is given both to the primary
               // handler and to each entry of handlers.
               ResultReply reply = new ResultReply(routeChannel, result);
               routeChannel.handler.onRouteResult(reply);

               RouteChannel.RouteActions actions;
               // The loop header calls onRouteResult in its update part, after the body has
               // assigned actions, so each entry of handlers is called once, in list order.
               for(Iterator itr = routeChannel.handlers.iterator(); itr.hasNext(); actions.onRouteResult(reply)) {
                  actions = (RouteChannel.RouteActions)itr.next();
               }
               break;
            case 8:
               // stopTime, testMode and basicStatus are read as Integer, while port arrives as a
               // String and is parsed; a missing port, testMode or basicStatus becomes 0. For
               // example, {stopTime=2, port="8080"} gives port 8080 and testMode 0.
               Integer stopTimeS = (Integer) initData.get("stopTime");
               String ip = (String) initData.get("ip");
               int port = initData.get("port") != null ? Integer.parseInt((String) initData.get("port")) : 0;
               String pinCode = (String) initData.get("pinCode");

               Integer testMode = initData.get("testMode") != null ? (Integer) initData.get("testMode") : 0;
               Integer basicStatus = initData.get("basicStatus") != null ? (Integer) initData.get("basicStatus") : 0;

               routeChannel.handler.startDiagnosis(stopTimeS, ip, port, pinCode, testMode,
                       basicStatus);
               break;
            case 10:
               routeChannel.handler.onNoop2();
               break;
            case 13:
               routeChannel.handler.openPrivacySettings();
               break;
            case 14:
               routeChannel.handler.openPersonalInfoList();
               break;
            case 15:
               routeChannel.handler.openUserManual();
               break;
            case 16:
               // The address for action 16 comes from initData under url, separate from the action
               // number stored under the top-level url key.
               String urlS = (String) initData.get("url");
               routeChannel.handler.openBrowser(urlS);
               break;
            case 17:
               routeChannel.handler.openUserAgreement();
               break;
            case 18:
               routeChannel.handler.openAppSettings();
               break;
            case 21:
               routeChannel.handler.openVersionInfo();
               break;
            case 22:
               routeChannel.handler.checkForUpdate();
               break;
            case 23:
               routeChannel.handler.openDownloadPage();
         }
      } else if (call.method.equals("is_flutter_top")) {
         // 页面情况查询：Flutter 侧用于判断当前顶部页面是否为 Flutter 相关页面。
         // 延迟 200ms 后再上报结果。
         Runnable checkTop = new Runnable() {
            @Override
            public void run() {
               Activity topActivity = ActivityStack.ActivityStackHolder.instance.getTopActivity();
               // A null top activity counts as Flutter being on top, as do the two Flutter
               // activity types.
               boolean flutterTop = topActivity == null || topActivity instanceof BaseFlutterActivity || topActivity instanceof DialogFlutterActivity;

               ResultMap.Builder builder = ResultMap.builder();
               builder.put("flutterTop", flutterTop);
               HashMap<String, Object> flutterTopHashMap = builder.map;
               result.success(flutterTopHashMap);
            }
         };
         // The check runs 200 ms later on MainHandler.handler, so the top activity is read after
         // that delay rather than when the call arrives.
         MainHandler.handler.postDelayed(checkTop, 200L);
      } else if (call.method.equals("open_flutter_page")) {
         // 打开Flutter页面
         Activity activity = ActivityStack.ActivityStackHolder.instance.getTopActivity();
         // The dialog activity uses the engine cached under id main with a transparent background,
         // so the screen beneath stays visible; the current top activity is the one that starts
         // it.
         FlutterActivity.CachedEngineIntentBuilder intentBuilder = new FlutterActivity.CachedEngineIntentBuilder(DialogFlutterActivity.class, "main");
         FlutterActivityLaunchConfigs.BackgroundMode backgroundMode = FlutterActivityLaunchConfigs.BackgroundMode.transparent;
         FlutterActivity.CachedEngineIntentBuilder transparentBuilder = intentBuilder.backgroundMode(backgroundMode);
         Intent intent = transparentBuilder.build(activity);
         activity.startActivity(intent);
      }else {
         result.notImplemented();
      }

   }
}
