/*
 * Carries out one network diagnosis for each queued check message: it maps the check type to the
 * probes it allows, throttles and skips the check by connectivity, login, license and NGN state,
 * then pings the control servers, the NGN tunnel and the gateway. Results go to the
 * DiagnosisManager LiveValues and as events to NgnService, and a failed check can post a
 * RestartTask to the restart controller when the app is in the background. Every early stop leaves
 * the labelled block, so a single summary log line is always written.
 */
package app.ngn;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import app.activity.ActivityStack;
import debug.DebugLogger2;
import errors.ErrorLogger;
import app.log.LogWrapper;
import app.netutil.CommonUtils;
import com.tencent.ioa.main.diagnosis.controller.NgnChecker;
import com.tencent.ioa.main.diagnosis.controller.UrlAccessChecker;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;
import featureflags.FeatureSwitches;

import java.util.ArrayList;
import java.util.List;

public class NetworkCheckCallback implements Handler.Callback {

    public final DiagnosisManager dm;

    public NetworkCheckCallback(DiagnosisManager dm) {
        this.dm = dm;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only scheduleCheck's what 1 is handled; other messages go back to the Handler.
        if (msg.what != 1) {
            return false;
        }

        int type = msg.arg1;
        String seq = null;
        try {
            seq = String.valueOf(msg.obj);
        } catch (Exception ignore) {

        }

        boolean checkNetDev = false;
        boolean checkServer = false;
        boolean checkGateway = false;
        boolean checkVpn = false;
        boolean restartNgn = false;
        String tag = "";
        long now = System.currentTimeMillis();
        // Type 11 and unknown types fall to default, leaving every probe flag false and the tag
        // empty.
        switch (type) {
            case DiagnosisManager.TYPE_CHECK_PERIOD:
                checkNetDev = true;
                checkServer = true;
                checkGateway = true;
                checkVpn = true;
                restartNgn = true;
                tag = "定时检测";
                break;
            case DiagnosisManager.TYPE_CHECK_NETWORK_STATUS_CHANGE:
                checkNetDev = true;
                checkServer = true;
                checkGateway = true;
                checkVpn = true;
                restartNgn = true;
                tag = "网络变化";
                break;
            case DiagnosisManager.TYPE_CHECK_SCREEN_UNLOCK:
                checkNetDev = true;
                checkServer = true;
                checkGateway = true;
                checkVpn = true;
                restartNgn = true;
                tag = "屏幕解锁";
                break;
            case DiagnosisManager.TYPE_CHECK_OPEN_APP:
                checkNetDev = true;
                checkServer = true;
                checkGateway = true;
                checkVpn = true;
                restartNgn = false;
                tag = "进入页面";
                break;
            default:
                break;
        }
        // Log prefix, e.g. "进入页面[123-openApp]".
        String format = tag + "[" + seq + "]";

        final long nowMin = 60 * 1000;
        if (type == DiagnosisManager.TYPE_CHECK_PERIOD) {
            // Minutes since the last accepted periodic check; at 29 the message is dropped without
            // updating the timestamp, and at 30 or more it proceeds.
            long diffMino = (now - dm.lastPeriodicCheck) / nowMin;
            long diffHour = diffMino;
            if (diffHour < 30) {
                // 定时检测要求30分钟内只能检测一次
                return false;
            }

            // Updated before any later stop, so an accepted periodic check counts toward the 30
            // minutes even if it ends early.
            dm.lastPeriodicCheck = System.currentTimeMillis();
        }

        StringBuilder logBuild = new StringBuilder();
        logBuild.append(format + " " + type + " call check");
        boolean isRun = CommonUtils.isNetworkConnected();
        // networkFlag is 0 when connected and 1 when not.
        dm.networkFlag.postValue(isRun ? 0 : 1);
        // 每个提前结束的分支都跳出此块，最后统一打印检查日志
        check:
        {
            if (isRun) {
                if (CommonUtils.isWifiConnected()) {
                    logBuild.append("，网络：WiFi");
                } else {
                    logBuild.append("，网络：移动网络");
                }

                // On a connected network, type 11 ends the check here.
                if (type == DiagnosisManager.TYPE_CHECK_NETWORK_JUST_DITHERING) {
                    logBuild.append("，网络变化只是移动网络的抖动（结束检查）");
                    break check;
                }
            } else {
                logBuild.append("，网络：未连接（结束检查）");
                break check;
            }

            // Every check message uses what 1, equal to TYPE_CHECK_PERIOD, so this drops all
            // queued checks of any type before this one runs.
            dm.handler.removeMessages(DiagnosisManager.TYPE_CHECK_PERIOD);
            if (dm.diagnosing.get()) {
                logBuild.append("，正在诊断中（结束检查）");
                break check;
            }

            ILoginService loginService = ServiceManager.with(ContextHolder.appContext).getService(ILoginService.class);
            // A null login service does not block the check; only needLogin() being true does.
            if (loginService != null && loginService.needLogin()) {
                logBuild.append("，未登录/登录态已失效，不进行检查");
                break check;
            }

            final long controllerMin = 1;
            // Types 2 and 3 bypass this; the others stop if the last probe started less than a
            // whole minute ago, e.g. 40 s gives diff 0.
            if (type != DiagnosisManager.TYPE_CHECK_NETWORK_STATUS_CHANGE &&
                    type != DiagnosisManager.TYPE_CHECK_OPEN_APP) {
                long diff = (System.currentTimeMillis() - dm.lastCheck) / nowMin;
                if (diff < controllerMin) {
                    logBuild.append("，上一次检查生在：" + diff + "min(s)前 < " + controllerMin + "min(s)（结束检查）");
                    break check;
                }
            }

            if (checkServer) {
                int pingRet = -1;
                try {
                    // Each server gets "/ioa/ping" appended and all are checked together with a
                    // value of 10 passed to checkAccess; ioaStatus becomes 0 on success, 1 on
                    // failure, -1 on an exception.
                    List<String> shortServerList = CommonUtils.getShortConnServers();
                    if(shortServerList.size() >= 0){
                        List<String> ping_url = new ArrayList<>(shortServerList.size());
                        for (String serverUrl : shortServerList){
                            ping_url.add(serverUrl + "/ioa/ping");
                        }
                        StringBuffer sb = new StringBuffer();
                        boolean ret = UrlAccessChecker.Holder.INSTANCE.checkAccess(ping_url, 10, sb, null);
                        LogWrapper.info("NGN_NgnService_NgnChecker", "[" + format + "] ping ioa server, ret: " + ret + " / " + sb);
                        pingRet = ret ? 0 : 1;
                    }
                    else{
                        pingRet = -1;
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e, "[" + format + "] ping ioa server, err: ", "NGN_NgnService_NgnChecker");
                    pingRet = -1;
                }
                dm.ioaStatus.postValue(pingRet);
                if (pingRet == 0) {
                    logBuild.append("，总控：正常");
                } else {
                    logBuild.append("，总控：异常");
                }
            }

            // Without the NGN feature switch or a connected NGN service, only the control-server
            // result is reported.
            if (!FeatureSwitches.getInstance().isNgnEnabled()) {
                logBuild.append("，NGN：无license（不检查）");
                break check;
            }

            if (!dm.service.isConnected()) {
                logBuild.append("，NGN：已关闭（不检查）");
                break check;
            }

            long startTs = dm.service.connectTime;
            String startTimeStr = CommonUtils.formatDate(startTs, "yyyy-MM-dd HH:mm:ss");
            long diffMin = 0;
            // With a connectTime of 0 or less, diffMin stays 0, so the service is treated as just
            // started.
            if(startTs > 0) {
                diffMin = (System.currentTimeMillis() - startTs) / nowMin;
            }

            // In the first minute after the NGN starts, types 2 and 3 still probe the gateway but
            // not the VPN; types 1 and 4 stop.
            if (diffMin < 1) {
                if(type == DiagnosisManager.TYPE_CHECK_NETWORK_STATUS_CHANGE ||
                        type == DiagnosisManager.TYPE_CHECK_OPEN_APP) {
                    // NGN刚启动时这两种情况只检查网关，不检查VPN
                    checkVpn = false;
                }
                else{
                    logBuild.append("，NGN：启动不久（不检查）（启动 @ " + startTimeStr + " 已运行 " + diffMin + " min(s) < 1 min(s)）");
                    break check;
                }
            }

            int vpnCode = 0;
            boolean needCheck = checkVpn || checkGateway;
            if (!needCheck) {
                break check;
            }
            // Recorded only when a VPN or gateway probe will actually run, which is what the
            // one-minute throttle measures.
            dm.lastCheck = System.currentTimeMillis();

            if (checkVpn) {
                vpnCode = NgnChecker.pingNgnTunnel(format);
                if (vpnCode == 0) {
                    logBuild.append("，VPN：正常1");
                } else {
                    // A failed tunnel ping is retried once after one second before being reported
                    // as failed.
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }

                    vpnCode = NgnChecker.pingNgnTunnel(format);
                    if (vpnCode == 0) {
                        logBuild.append("，VPN：正常2");
                    } else {
                        logBuild.append("，VPN：异常");
                    }
                }
            }

            // When the VPN probe is skipped, vpnCode stays 0, so status 0 and the connected event
            // are posted.
            dm.vpnStatus.postValue(vpnCode);
            if (vpnCode == 0) {
                NgnService.postEvent(dm.service, 1, "", "VPN已连通", dm.service.handler);
            }

            int gatewayCode = 0;
            if (checkGateway) {
                // The first gateway probe uses pingGatewayGo; only on failure does pingGatewayJava
                // run, returning the gateway code and a DNS code.
                gatewayCode = NgnChecker.pingGatewayGo(format + "-首次检查网关");
                if (gatewayCode == 0) {
                    logBuild.append("，网关：正常1");
                } else {
                    Pair<Integer, Integer> result = NgnChecker.pingGatewayJava(format + "-二次检查网关");
                    gatewayCode = result.first;
                    int gatewayDns = result.second;
                    if (gatewayCode == 0) {
                        logBuild.append("，网关：正常2");
                    } else {
                        logBuild.append("，网关：异常");
                    }

                    if (gatewayDns == 0) {
                        logBuild.append("，网关DNS：正常");
                    } else {
                        logBuild.append("，网关DNS：异常");
                    }

                    // VPN up but both gateway and DNS down: restarting is suppressed and type
                    // becomes 10, which changes the event text posted below.
                    if (vpnCode == 0 && gatewayCode != 0 && gatewayDns != 0) {
                        logBuild.append("。（网络虽然连接着但不能连通导致DNS失败，此情况不重启）");
                        restartNgn = false;
                        type = 10;
                    }
                }
            }

            dm.gatewayStatus.postValue(gatewayCode);
            if (gatewayCode == 0) {
                NgnService.postEvent(dm.service, 2, "", "网关已连通", dm.service.handler);
            }

            // Both probes passing ends with the run-time summary; any failure goes through the
            // checks below before events or a restart.
            if (vpnCode == 0 && gatewayCode == 0) {
                logBuild.append("。iOA隧道 NGN启动 @ " + startTimeStr + "，已运行：" + diffMin + " min(s)");
            } else {
                // License, NGN, login and connectivity are checked again because the probes take
                // seconds, so state may have changed since the first checks.
                if (!FeatureSwitches.getInstance().isNgnEnabled()) {
                    logBuild.append("，NGN：无license（不检查）");
                    break check;
                }

                if (!dm.service.isConnected()) {
                    logBuild.append("，NGN：已关闭（结束检查）");
                    break check;
                }

                if (loginService != null && loginService.needLogin()) {
                    logBuild.append("，登录态：已失效（结束检查）");
                    break check;
                }

                if (!CommonUtils.isNetworkConnected()) {
                    logBuild.append("，网络：已断开（结束检查）");
                    break check;
                }

                // A gateway failure is reported as event -96 in preference to a VPN failure (-97);
                // the message embeds the type, e.g. "10:..." for the DNS case.
                if (gatewayCode != 0) {
                    String text = "网关无法连通";
                    if (type == 10) {
                        text = "网络无法解析网关DNS";
                    }
                    NgnService.postEvent(dm.service, -96, "", type + ":" + format + "-" + text, dm.service.handler);
                } else if (vpnCode != 0) {
                    NgnService.postEvent(dm.service, -97, "", type + ":" + format + "-VPN无法连通", dm.service.handler);
                }

                boolean isBackground = !ActivityStack.ActivityStackHolder.INSTANCE.isForeground;
                // The NGN is restarted only from the background and only when the check type
                // allows it; otherwise the log notes a prompt instead.
                if (isBackground && restartNgn) {
                    logBuild.append("（在后台准备重启NGN）");
                    app.ngn.NgnChecker controller = dm.restartController;
                    String reason = type + ":" + format + "-重启ngn";
                    controller.handler.post(new RestartTask(controller, reason));
                } else {
                    logBuild.append("（在" + (isBackground ? "后台" : "前台") + "提示重启NGN）");
                }

                logBuild.append("。iOA隧道 NGN启动 @ " + startTimeStr + "，已运行：" + diffMin + " min(s)");
            }
        }

        // The flags logged are the final values, so checkVpn and restartNgn show any changes made
        // above.
        LogWrapper.info("NGN_NgnService_NgnChecker", logBuild.append("。（参数：检查网络？" + checkNetDev
                + "，检查总控？" + checkServer + "，检查网关？" + checkGateway + "，检查VPN？"
                + checkVpn + "，允许重启？" + restartNgn + "）").toString());
        // Returning false lets the Handler also run its own handleMessage.
        return false;
    }
}
