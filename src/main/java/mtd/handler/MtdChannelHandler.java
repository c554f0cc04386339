/*
 * Connects a Flutter method channel to MtdModuleHandler. Incoming calls do one of four things:
 * toggle the per-user safe-mode flag in SettingsStore, report that flag, start a check, or run a
 * stored solve action. The two send methods push scan status and per-type risk lists back to
 * Flutter through invokeOnMain. The constructor pairs this class with a new MtdModuleHandler,
 * which handleMethodCall later receives and casts. Solve actions are found by the hash codes that
 * the module handler's scan callback puts into each risk map.
 */
package mtd.handler;

import androidx.annotation.NonNull;

import risk.info.RiskInfo;

import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import app.compliance.ComplianceService;
import app.log.LogWrapper;
import app.plugin.ChannelHandler;
import app.plugin.PluginHandler;
import app.store.SettingsStore;
import flutter.channel.ChannelSender;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import app.result.ResultMap;

import java.util.ArrayList;
import java.util.HashMap;

public class MtdChannelHandler extends PluginHandler {

    public MtdChannelHandler() {
        super(new MtdModuleHandler(), "com.tencent.ioa/channel_mtd");
    }

    @Override
    public void handleMethodCall(@NonNull ChannelHandler handler, @NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        // The cast only holds because the constructor passed an MtdModuleHandler to super, so that
        // same object comes back as the ChannelHandler argument.
        MtdModuleHandler moduleHandler = (MtdModuleHandler)handler;
        if ("update_safe_mode".equals(methodCall.method)) {
            HashMap<String, Object> params = (HashMap<String, Object>) methodCall.arguments;
            boolean newMode = (boolean) params.get("isSafeMode");
            // Safe mode is stored per user, keyed by the logged-in user's id turned into a string,
            // the same key that isSafeMode reads.
            String id = "" + ServiceManager.with(ContextHolder.b).getService(ILoginService.class).getUserInfo().id;
            SettingsStore store = SettingsStore.SettingsStoreHolder.instance;
            boolean oldMode = store.isImEnabled(id);
            // When the requested mode equals the stored one, nothing is written and no listeners
            // change, so repeated calls with the same value only log.
            if (oldMode == newMode) {
                LogWrapper.info("Main_MTDModuleHandler", "new mode is equal to last mode, do not need update. new mode:" + newMode + ", old mode:" + oldMode);
            } else {
                store.setImEnabled(id, newMode);
                // Turning safe mode on rescans with the current compliance config, while turning
                // it off stops the app-install and Wi-Fi listeners.
                if (newMode) {
                    moduleHandler.scanWithConfigs(ComplianceService.ServiceHolder.instance.config);
                } else {
                    ComplianceService svc = ComplianceService.ServiceHolder.instance;
                    svc.stopAppInstallListening();
                    svc.stopWifiListening();
                }
            }
            result.success(null);
        } else if ("deliver_safe_mode".equals(methodCall.method)) {
            boolean isSafeMode = moduleHandler.isSafeMode();
            ResultMap.ResultMapBuilder mapBuilder = ResultMap.newBuilder();
            mapBuilder.put("isSafeMode", isSafeMode);
            result.success(mapBuilder.map);
        } else if ("start_security_detection".equals(methodCall.method)) {
            HashMap<String, Object> resultMap;
            // startSafeCheck returns false when the config has no scan configs. Flutter then gets
            // result 1 with a message; otherwise it gets the builder's map.
            if (!moduleHandler.startSafeCheck()) {
                resultMap = new HashMap<>();
                resultMap.put("result", 1);
                resultMap.put("msg", "扫描类型为空，即无合规策略");
            } else {
                ResultMap.ResultMapBuilder mapBuilder = ResultMap.newBuilder();
                resultMap = mapBuilder.map;
            }
            result.success(resultMap);
        } else if ("deliver_solve_way".equals(methodCall.method)) {
            HashMap<String, Object> params = (HashMap<String, Object>) methodCall.arguments;
            // The value is a SolveWay hashCode that the scan callback sent earlier. An unknown
            // hash, such as one from before solveWays was cleared by a new check, runs nothing but
            // is still answered with success.
            int solveWayHash = (int) params.get("solveWay");
            RiskInfo.SolveWay solveWay = MtdModuleHandler.solveWays.get(solveWayHash);
            if (solveWay != null) {
                solveWay.solve(ContextHolder.b);
            }
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    /**
     * 发送scan结果到flutter层
     */
    public void sendScanResult(int scanType, ArrayList<HashMap<String, Object>> riskInfoList){
        HashMap<String, Object> sendResult = new HashMap<>();
        sendResult.put("scanType", scanType);
        sendResult.put("riskInfoList", riskInfoList);
        // methodChannel is null until the channel is attached, and in that case the results are
        // dropped without being sent.
        ChannelSender sender = methodChannel;
        if (sender != null) {
            sender.invokeOnMain("deliver_scan_result", sendResult);
        }
    }

    public void sendScanMessage(int scanMessage) {
        final HashMap<String, Object> result = new HashMap<>();
        result.put("status", scanMessage);
        ChannelSender sender = methodChannel;
        if (sender != null) {
            sender.invokeOnMain("deliver_mtd_scan_message", result);
        }
    }

}
