/*
 * Runs on the fetcher's looper and turns each message with what 1 into one network request. It
 * throttles repeats, builds a JSON body listing each business id with its stored version plus the
 * login state, and posts it through NetworkService. A ConfigResponseCallback handles the reply.
 * The static lastFetchTime in ConfigFetcher is the only state kept between messages, and it is
 * written before the request goes out.
 */
package app.ioa.strategy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.bootstrap.GuidManager;
import app.bootstrap.MainService;
import app.vpn.service.LogUtils;
import text.StringBuilders;
import debug.DebugLogger2;
import app.log.LogWrapper;
import app.netutil.CommonUtils;
import app.network2.NetworkService;
import app.network.HttpProxy;
import app.store.SettingsStore;

import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.temm.mummodule.api.UserInfoBean;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigHandler extends Handler {
  public final ConfigFetcher fetcher;

  public ConfigHandler(ConfigFetcher fetcher, Looper looper) {
    super(looper);
    this.fetcher = fetcher;
  }

  @Override
  public void handleMessage(Message msg) {
    // Messages with any other code are ignored.
    if (msg.what == 1) {
      long current = System.currentTimeMillis();
      // The tag only labels log lines; a missing or non-string object becomes an empty tag.
      String tag = msg.obj != null && msg.obj instanceof String? (String) msg.obj : "";
      boolean skipInterval = msg.arg1 == 1;
      boolean skipFlowControl = msg.arg2 == 1;

      // A fetch within a second of the previous one is dropped unless a skip flag is set.
      if (!skipInterval && !skipFlowControl && ConfigFetcher.lastFetchTime > 0) {
        long interval = current - ConfigFetcher.lastFetchTime;
        // A positive gap under 1000 ms drops the message; e.g. last send at 10000 ms and now 10600
        // ms gives 600, so it is dropped, while 11000 ms gives 1000 and proceeds. A zero or
        // negative gap, as after a clock change, also proceeds.
        if (interval > 0 && interval < 1000) {
          LogUtils.appendLog(new StringBuilder().append("[").append(tag)
              .append("] 拉取6621, 上一次拉取发生在 ").append(interval), " ms内, 忽略本次任务",
              "Main_IOAConfigFetcher");
          return;
        }
      }

      DebugLogger2.appendInfo(StringBuilders.of("[", tag, "] 拉取6621, 开始, ")
          .append(skipInterval ? "" : "not ").append("skip time interval, "),
          skipFlowControl ? "" : "not ", "skip flow control", "Main_IOAConfigFetcher");
      // Recorded before the body is built, so even a request that fails still throttles the next
      // unflagged message.
      ConfigFetcher.lastFetchTime = current;
      String reqBody = "";

      // If building throws, reqBody stays empty and the request below is still sent, with an empty
      // body.
      try {
        JSONArray businessList = new JSONArray();

        // Each id is sent with the version SettingsStore holds for it, looked up by the id as a
        // string.
        for (int bizId : new int[] {
            152, 105, 104, 140, 162, 151, 145, 190
        }) {
          JSONObject biz = new JSONObject();
          biz.put("BusinessId", bizId);
          biz.put("LastVersion",
              SettingsStore.SettingsStoreHolder.instance.getBusinessStatus(bizId + ""));
          businessList.put(biz);
        }

        ILoginService loginService = ServiceManager.with(ContextHolder.b)
            .getService(ILoginService.class);
        UserInfoBean userInfo = loginService.getUserInfo();
        String accountId = "";
        int isLoggedIn = 0;
        // Only a positive user id counts as logged in; otherwise AccountID is empty and IsLoggedIn
        // is 0.
        if (userInfo != null && userInfo.id > 0) {
          accountId = userInfo.id + "";
          isLoggedIn = 1;
        }

        JSONObject commonData = new JSONObject();
        commonData.put("AccountID", accountId);
        commonData.put("IsLoggedIn", isLoggedIn);
        commonData.put("PolicyMd5", "");
        commonData.put("BusinessList", businessList);
        // IsForce carries only the flow-control flag; skipInterval affects nothing but the local
        // throttle above.
        commonData.put("IsForce", skipFlowControl);
        reqBody = commonData.toString();
      } catch (Throwable e) {
        e.printStackTrace();
        LogWrapper.error("Main_IOAConfigFetcher",
            "拉取6621，生成请求参数异常，异常信息: " + e.getMessage());
      }

      LogWrapper.info("Main_IOAConfigFetcher",
          "[" + tag + "] 拉取6621，cmd请求参数：" + reqBody);
      NetworkService networkService = NetworkService.InstanceHolder.instance;
      ConfigResponseCallback callback = new ConfigResponseCallback(fetcher, tag);
      // The offset command id is used consistently in the query string, the headers and the send
      // call.
      int cmdId = CommonUtils.addCmdOffset(6621);
      String guid = GuidManager.GuidManagerHolder.instance.getGuid();
      String mid = MainService.MainServiceHolder.instance.getMidIfAuthorized();
      // The path carries cmd, guid and mid, and buildUrls combines it with the short-connection
      // server list; the reply is delivered to the callback built above.
      networkService.sendPostDefault(cmdId,
          CommonUtils.buildUrls(String.format("/cmd.cgi?cmd=%1$d&guid=%2$s&mid=%3$s",
              Integer.valueOf(cmdId), guid, mid).trim(), CommonUtils.getShortConnServers()),
          HttpProxy.Holder.instance.buildHeaders(cmdId, "main"),
          reqBody, "IOA全局策略, iOAConfigGet", callback);
    }
  }
}
