/*
 * Sends one periodic heartbeat per message 1, then schedules the next one through
 * HeartBeatManager.scheduleNext. The run is deferred if the last heartbeat started less than
 * interval seconds ago, and skipped if the user lacks a login ticket. Otherwise it logs replies
 * still missing, records the start time, counts the request as in flight, builds a JSON body and
 * posts it to the LongConnSvr servers with a HeartBeatResultCallback on the same state. Every
 * handled message ends in a scheduleNext call.
 */
package app.bootstrap;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.temm.mummodule.api.UserInfoBean;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;
import com.tencent.tmf.cipher.api.RSACipher;

import java.util.List;

import org.json.JSONObject;

import app.companyconfig.CompanyConfig;
import app.log.LogWrapper;
import app.netutil.CommonUtils;
import app.network.HttpProxy;
import app.network2.NetworkService;
import app.ngn.NgnService;
import app.store.SettingsStore;
import debug.DebugLogger2;
import format.LogFormatter;
import vpn.helpers.VpnUtils;

public class HeartBeatHandler extends Handler
{
  /**
   * Shared with the HeartBeatResultCallback created per request; holds failCount, inFlightCount
   * and interval.
   */
  public final HeartBeatManager state;
  
  public HeartBeatHandler(final HeartBeatManager state, final Looper looper) {
    super(looper);
    this.state = state;
  }
  
  @Override
  public void handleMessage(final Message message) {
    if (message.what != 1) {
        return;
    }
    HeartBeatManager state = this.state;
    final long now = System.currentTimeMillis();
    // failCount holds the start time of the last heartbeat in milliseconds, set below; 0 means
    // none has run yet.
    long lastTime = state.failCount;
    long sec = (now - lastTime) / 1000;
    // interval is in seconds; with interval 300 and the last beat 120 s ago, the run is pushed
    // back by 180 s.
    if (lastTime > 0 && sec < state.interval) {
        long delay = state.interval - sec;
            LogWrapper.info("HeartBeatService", LogFormatter.formatLong("6601 iOA心跳, 上一次心跳发生在", sec, "s前(周期").append(state.interval).append("s内), 本次任务延后").append(delay).append("s").toString());
            state.scheduleNext(delay);
      return;
    }

    ILoginService loginService = ServiceManager.with(ContextHolder.b).getService(ILoginService.class);
    UserInfoBean userInfo = loginService.getUserInfo();
    // Needs needLogin false, a user info object and a non-empty ticket; otherwise it tries again
    // after a full interval.
    if (!(!loginService.needLogin() && userInfo != null && !TextUtils.isEmpty(userInfo.ticket))) {
            LogWrapper.info("HeartBeatService", "6601 iOA心跳, 尚未登录, 任务取消");
            state.scheduleNext(state.interval);
            return;
    }
    NgnService ngnService = NgnService.NgnServiceHolder.instance;
        boolean ngnEnabled = ngnService.isConnected();
        StringBuilder logMsg = VpnUtils.newBuilderWith("6601 iOA心跳, ").append(lastTime > 0L ? DebugLogger2.formatInterval(LogFormatter.formatLong("上一次心跳发生在", sec, "s前(周期"), state.interval, "s外)") : "从未进行过").append(", 本次任务开始. 客户端位于内网？").append(CompanyConfig.InstanceHolder.instance.getNetworkType() == 1 ? "内网" : "外网").append(". NGN已开启？").append(ngnEnabled);
        LogWrapper.info("HeartBeatService", logMsg.toString());
        int missed;
        // A positive inFlightCount at this point means earlier requests got no reply; it is reset
        // to 0 and the stop is reported before the new send.
        if (lastTime > 0L && (missed = state.inFlightCount.get()) > 0) {
        LogWrapper.error("HeartBeatService", VpnUtils.newBuilderWith("6601 iOA心跳, 之前还有").append(missed).append("次心跳没有回包").toString());
                state.inFlightCount.set(0);
                NgnKeepAliveChecker.reportProcessStopped("iOA心跳");
        }
        // The start time is recorded before sending, so the interval is measured from send time
        // whether or not a reply arrives.
        state.failCount = System.currentTimeMillis();
        state.inFlightCount.incrementAndGet();
        // Despite its name, this ends up holding the whole JSON request body; if building throws,
        // the body sent is an empty string.
        String policyMd5 = "";
        try {
            JSONObject params = new JSONObject();
            // ClientTime is in seconds, not milliseconds.
            params.put("ClientTime", System.currentTimeMillis() / 1000L);
            params.put("ComplianceFlag", 0);
            params.put("Task", 0);
            SettingsStore settingsStore = SettingsStore.SettingsStoreHolder.instance;
            params.put("Policy", "" + settingsStore.getPolicyMd5());
            params.put("DeviceId", "" + MainService.MainServiceHolder.instance.getMidIfAuthorized());
            params.put("MenuId", "" + userInfo.menuId);
            params.put("UserId", "" + userInfo.userId);
            params.put("UserName", "");
            String ticket = userInfo.ticket;
            // The ticket is RSA-encrypted with the embedded public key and Base64-encoded with
            // flag 2 (NO_WRAP), so no line breaks appear; the login check above means the plain
            // branch is not reached.
            params.put("Ticket", "" + (!TextUtils.isEmpty(ticket) ? Base64.encodeToString(RSACipher.encryptByPublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0OpywTDMSGufDOk60zf/rlAxq3RezDVEyxmMFK6zsq+BeGngzhfYZlTgnym/Yspr/wHIzxJu5Vjbn28pNsWtlmpx/TMJLMk+UBE08nQmXU25Ya8t9swKpgihchszMwXlgN0RjAVMUtYw6IATeDX33ZlSJzN7FshKxIVKv6GhfpMSLlLe8LDeApXjFnlrMxTJtVOPOwIKZcSC8aXzwlGEWE31RlWNEbeVI8eLn8R+D9YbZGcYwZb567wLsY/c4L7ZMPTXq/Ib9BeE2cyRbW/cIpJIjDc4DoukjjVD7BRbNmSvzCXqFjPKHNuKw1S3MBDwd4CrhAJtFugLrNiVia1M1wIDAQAB", ticket.getBytes()), 2) : ticket));
            params.put("Uid", "" + userInfo.id);
            params.put("AccountID", "" + userInfo.id);
            params.put("IsLoggedIn", 1);
            params.put("HbInterval", state.interval);
            params.put("IdentityCfgHash", "" + settingsStore.store.getString("KEY_NGN_POLICY_MD5", ""));
            // "2" when NGN is connected at this moment, "1" otherwise.
            params.put("NgnLicenseSwitch", ngnService.isConnected() ? "2" : "1");
            params.put("DeviceNetworkLocation", "" + CompanyConfig.InstanceHolder.instance.getNetworkType());
            policyMd5 = params.toString();
        } catch (Throwable t) {
            LogWrapper.error("HeartBeatService", VpnUtils.newBuilderWith("6601 iOA心跳，生成请求参数异常，异常信息: ").append(t.getMessage()).toString());
        }

        final HeartBeatResultCallback callback = new HeartBeatResultCallback(state);
        final NetworkService networkSvc = NetworkService.InstanceHolder.instance;
            // The offset cmd is used both in the query string and in the request headers.
            int cmd = CommonUtils.addCmdOffset(6601);
            String guid = GuidManager.GuidManagerHolder.instance.getGuid();
            String deviceId = MainService.MainServiceHolder.instance.getMidIfAuthorized();
            String pathTemplate = "/cmd.cgi?cmd=%1$d&guid=%2$s&mid=%3$s";
            // For example, with cmd 6601, guid "AB" and mid "M", path is
            // "/cmd.cgi?cmd=6601&guid=AB&mid=M".
            final String path = String.format(pathTemplate, cmd, guid, deviceId).trim();
            List<String> urls = CommonUtils.buildUrls(path, CommonUtils.getServersByType("LongConnSvr"));
            final String body = policyMd5;
            final String desc = "iOA心跳";
            networkSvc.sendPost(cmd, urls, true, false, HttpProxy.Holder.instance.buildHeaders(cmd, "main"), body, desc, callback);
            // Uses the NGN state captured before the request was built, not a fresh query.
            if (ngnEnabled) {
                NgnService.NgnServiceHolder.instance.worker.scheduleCheck(1, "heartbeat");
      }
      // The next beat is scheduled without waiting for this request's reply.
      state.scheduleNext(state.interval);
      return;
  }
}
