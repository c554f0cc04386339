/*
 * Implements the NGN core's callback interface: ticket results and deny actions go to
 * NgnTicketManager.postResult as (url, code, message), core log bytes and reports go to the app's
 * loggers, errors become throttled service events, and diagnosis and session-key data are posted
 * to the NgnService handler. requestTicket is the blocking path: it checks device compliance, then
 * uses a cached ticket or requests a new one and waits up to a minute before building the ticket
 * string. clearTicket removes a cache entry using the same key builder as requestTicket.
 */
package app.ngn;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bootstrap.ClientIpService;
import app.bootstrap.NgnKeepAliveChecker;
import app.bootstrap.TenantIdManager;
import app.log.LogWrapper;
import app.netutil.CommonUtils;
import app.network2.HttpDnsResolver;
import com.tencent.ngn.NGNBridge;
import java.util.Objects;
import vpn.helpers.VpnUtils;

/**
 * NGN回调接口的实现
 */
public class NgnBridgeImpl implements NGNBridge {

    private static final String LOGTAG = "NGN_NgnService";

    public final NgnService service;

    public NgnBridgeImpl(NgnService ngnService) {
        service = ngnService;
    }

    @Override
    public void onTicketRespSuccess(@Nullable String url) {
        // 请求成功
        NgnTicketManager.SharedHolder.instance.postResult(url, 0, "");
    }

    @Override
    public void onTicketRespError(@Nullable String url, long errCode) {
        // 请求失败
        int code = (int) errCode;
        // Code 10008 gets a "SmallTicketRetLogout:" prefix; every result is keyed by url.
        String errMsg = "" + errCode;
        if (code == 10008) {
            errMsg = "SmallTicketRetLogout:" + errMsg;
        }

        NgnTicketManager.SharedHolder.instance.postResult(url, code, errMsg);
    }

    @Override
    public long goLog(@Nullable byte[] log) {
        if (log != null && log.length > 0) {
            LogWrapper.info(LOGTAG, new String(log));
            return log.length;
        } else {
            return 0;
        }
    }

    @Override
    public void reportNgnLog(@NonNull String log) {
        NgnLogManager manager = NgnLogManager.Holder.INSTANCE;
        // The report is logged on the NgnLogManager handler thread, not on the core's calling
        // thread.
        manager.handler.post(new ReportTask(manager, log));
    }

    @Override
    public void kotlinLog(@NonNull String source, @NonNull String message) {
        VpnUtils.logMessage("", message, "" + source);
    }

    @Override
    public boolean checkBreakTicket(@Nullable String url) {
        StringBuffer sb = new StringBuffer();
        // A true result means the request is held; the reason written to sb is then logged.
        boolean hold = NgnTicketManager.SharedHolder.instance.checkDeviceCompliance(url, service.runningFlag.value, service.complianceData.getComplianceStatus(), sb);
        if (hold) {
            LogWrapper.info(LOGTAG,"NGN小票, " +
                    "NGNBridge requestTicket ticket, " + sb.toString());
        }
        return hold;
    }

    @Override
    public void doTicketRespAction(@Nullable String url, @Nullable String action, @Nullable String action_msg) {
        // Only a "deny" action (any case) is acted on, posted as result -105 with the action
        // message.
        if ("deny".equalsIgnoreCase(action)) {
            LogWrapper.warn(LOGTAG, "NGN小票状态：云小票返回，动态访问策略拒绝访问。url: " + url + ", action msg: " + action_msg);
            NgnTicketManager.SharedHolder.instance.postResult(url, -105, action_msg);
        }
    }

    @Override
    public String requestTicket(String requestId, String uuid, String srcAddr, int srcPort, String destAddr, int destPort, String url, String areaId) {
        String ticket;
        StringBuffer sb = new StringBuffer();
        NgnTicketManager manager = NgnTicketManager.SharedHolder.instance;
        boolean networkReady = service.runningFlag.value;
        int devCompStatus = service.complianceData.getComplianceStatus();
        int riskInfoCount = service.complianceData.getAllRiskCount();
        int riskInfoLevel = service.complianceData.getAllRiskLevel();
        // The same key built from destination address, port and url is used for the compliance
        // check, the ticket cache and clearTicket.
        String ngnUrl = manager.buildCacheKey(destAddr, destPort, url);
        boolean hold = manager.checkDeviceCompliance(ngnUrl, networkReady, devCompStatus, sb);
        // A held request still gets a ticket string, built with only the uuid and empty fields.
        if (hold) {
            ticket = manager.buildTicketRequest(uuid, "","", "", "");
        } else {
            long startTime = System.currentTimeMillis();
            String tempTicket;
            tempTicket = manager.getCachedTicket(ngnUrl);
            if (!TextUtils.isEmpty(tempTicket)) {
                sb.append("使用缓存小票。");
            } else {
                // The lock object is passed to requestNgnTicket and the thread waits on it for up
                // to 60000 ms; whether the wait ends early or times out, the cache is read again
                // next.
                Object result = new Object();
                synchronized (result) {
                    try {
                        manager.requestNgnTicket(uuid, srcAddr, srcPort, ngnUrl,areaId, riskInfoCount, riskInfoLevel, result, sb);
                        try {
                            result.wait(60000L);
                        } catch (Exception e) {
                        }
                    } catch (Exception e) {
                        // 请求异常时不再等待结果
                    }
                }

                tempTicket = manager.getCachedTicket(ngnUrl);
            }
            sb.append("[UUID:" + uuid + ", url:" + ngnUrl + ", areaId:" + areaId + "]");

            // 没有小票时，ioa.local.ping.ngn 仍按正常小票的格式组装
            if (TextUtils.isEmpty(tempTicket) && !ngnUrl.contains("ioa.local.ping.ngn")) {
                Objects.toString(manager.resultDispatcher.value.getString("ret_msg"));
                ticket = manager.buildTicketRequest(uuid, "","", "", "");
            } else {
                String tenantId = TenantIdManager.TenantIdManagerHolder.instance.tenantId;
                ticket = manager.buildTicketRequest(uuid, tempTicket, areaId, tenantId, ClientIpService.ClientIpServiceHolder.instance.getHighAvailIp());
            }

            LogWrapper.info("NGN_NgnTicketManager","NGN小票, " + sb.toString() + "\nNGNBridge requestTicket ticket Error: " + manager.resultDispatcher.value.getString("ret_msg") + "\n@ source " + srcAddr + ":" + srcPort
                    + ", dest " + destAddr + ":" + destPort + ", host " + url + ", cost: " + (System.currentTimeMillis()-startTime) + " ms, 是否移动网络?" + CommonUtils.isNetworkReady());
        }

        String log = sb.toString();
        // The collected log is passed to MatchNotifyTask only while diagnosis is enabled on the
        // service.
        if (service.diagnosisEnabled.get()) {
            service.handler.post(new MatchNotifyTask(service, requestId, log));
        }
        return ticket;
    }

    @Override
    public void onNgnError(int what, @NonNull String msg) {
        long now = System.currentTimeMillis();
        switch (what) {
            // 6601 reports a suspended process; 53 is handled only for "write udp not permitted";
            // other codes are ignored.
            case 6601:
                LogWrapper.error(LOGTAG, "NGNCore 发现进程被挂起，回调错误: " + what + " / " + msg + "s");
                NgnKeepAliveChecker.reportProcessStopped("NGNCore心跳");
                break;
            case 53:
                if (null != msg && msg.contains("write udp not permitted")) {
                    long lastMsgDiff = (now - service.lastEventTime) / 1000;
                    LogWrapper.error(LOGTAG, "NGNCore 回调错误: " + what + " / " + msg + ". 上次发生在: " + lastMsgDiff + "s前");

                    // 每10分钟最多上报一次事件
                    if (service.lastEventTime == 0 || lastMsgDiff > 600) {
                        service.lastEventTime = System.currentTimeMillis();
                        NgnService.postEvent(service, -98, "", "NGN dns错误", service.handler);
                    }
                }
                break;
        }
    }

    @Override
    public void onDiagnose(@Nullable String diagnosis) {
        if (diagnosis == null) {
            return;
        }
        String log = diagnosis.trim();
        LogWrapper.info(LOGTAG, "NgnDiagnosis_onDiagnose: " + log);
        if (service.diagnosisEnabled.get()) {
            service.handler.post(new MessageTrimTask(service, log));
        }
    }

    @Override
    public void onSessionKey(@Nullable String sessionKey) {
        // The key itself is not logged; it is parsed on the service handler thread.
        LogWrapper.info(LOGTAG, "NgnDiagnosis_onSessionKey: ***");
        service.handler.post(new ParseListTask(service, sessionKey));
    }

    @Override
    public String lookupHost(@NonNull String host, int type, long timeout) {
        // Resolves through HTTP DNS and returns the addresses joined into one string for the core.
        return CommonUtils.joinHostAddresses(HttpDnsResolver.lookupHttpDns(host, type, timeout));
    }

    @Override
    public boolean clearTicket(String uuid, String destAddr, int destPort, String url) {
        NgnTicketManager manager = NgnTicketManager.SharedHolder.instance;
        String key = manager.buildCacheKey(destAddr, destPort, url);
        if (!TextUtils.isEmpty(key)) {
            // Removes the key from both the ticket cache and the ticket timestamps; errors are
            // swallowed and the result is always true.
            try {
                manager.ticketCache.remove(key);
                manager.ticketTimes.remove(key);
            }catch (Exception e){}
        }
        return true;
    }
}
