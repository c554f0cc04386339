/*
 * Runs one WiFi risk scan and turns the dangers it reports into a single result message. doScan
 * fills a fresh session history from DigitTable.digits and builds a callback. It then posts a
 * ScanStarter to AppHelper's handler, or calls the callback at once with null when scanning is
 * disabled or that handler is missing. The callback wraps each danger with the current network
 * details, keeps only entries with a positive level, and sends them as message 2 with type 2, code
 * 0 and the highest level.
 */
package app.risk2;

import android.os.Handler;

import com.tencent.qqpimsecure.plugin.wifisafecore.api.bean.DangerTypeInfo;
import com.tencent.tmf.android.application.ContextHolder;

import protocol.ScanProtocolAdapter;
import app.util2.DeviceInfo2;
import app.log.LogWrapper;
import app.main.AppHelper;
import app.netutil.CommonUtils;
import app.params.DigitTable;

import risk.ScanResult2;
import risk.WifiRiskItem;

import wifi.scan.ScanCallback;
import wifi.scan.ScanStarter;
import wifi.scan.ScanTaskManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NorvaVikScanner extends BaseScanner<WifiRiskItem> {

    public NorvaVikScanner() {
        super(new ScanProtocolAdapter(), "NorvaVikScanner");
    }

    @Override
    public void doScan() {
        LogWrapper.info(tag, "doScan");
        DigitTable.Session session = new DigitTable.Session();
        // Clearing first makes the history hold exactly the digits copied below.
        session.history.clear();
        for (int i : DigitTable.digits) {
            session.history.add(i);
        }
        ScanCallback l = new ScanCallback() {
            @Override
            public void onDangersFound(List<DangerTypeInfo> list) {
                LogWrapper.info(tag, "onResultFinishCallBack: " + list);
                List<ScanResult2<WifiRiskItem>> rv = new ArrayList<>();
                // A null or empty list skips this block, so rv stays empty and the message below
                // carries level 0.
                if (list != null && list.size() != 0) {
                    String bssid = CommonUtils.getWifiBssid();
                    String ssid = CommonUtils.getWifiSsid();
                    String mac = DeviceInfo2.getMacAddress(ContextHolder.a.getApplicationContext());
                    // The same fixed figure is passed as both speeds for every item.
                    double downloadSpeed = 240881;
                    double uploadSpeed = 240881;
                    for (DangerTypeInfo dst : list) {
                        WifiRiskItem wri = new WifiRiskItem(dst, ssid, bssid, mac, downloadSpeed, uploadSpeed);
                        rv.add(new ScanResult2<>(2, wri));
                    }
                }
                // keep only valid results with a positive level and track the highest level
                int level = 0;
                Iterator<ScanResult2<WifiRiskItem>> it = rv.iterator();
                while (it.hasNext()) {
                    ScanResult2<WifiRiskItem> sr = it.next();
                    // Example: items with levels 3, 0 and 5 leave two items and level 5. An item
                    // with a null detail or typeInfo is removed the same way.
                    if (sr != null && sr.riskDetail != null && sr.riskDetail.typeInfo != null && sr.riskDetail.getLevel() > 0) {
                        if (sr.riskDetail.getLevel() > level) {
                            level = sr.riskDetail.getLevel();
                        }
                    } else {
                        it.remove();
                    }
                }
                handler.obtainMessage(2, new ScanResult<>(2, 0, level, rv)).sendToTarget();
            }
        };

        boolean scanInProgress = ScanTaskManager.running;
        if (!AppHelper.enabled) {
            // Passing null still delivers an empty level-0 result, so a disabled scan reports back
            // too.
            l.onDangersFound(null);
        } else {
            Handler h = AppHelper.handler;
            if (h == null) {
                l.onDangersFound(null);
            } else {
                h.post(new ScanStarter(session, l));
            }
        }
    }
}
