/*
 * Opens the system Wi-Fi network picker so the user can leave the current network; nothing is
 * disconnected directly. The extra flag is added only for non-Activity contexts.
 */
package app.risk3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.log.LogWrapper;
import risk.info.RiskInfo;

public class WifiDisconnectSolveWay implements RiskInfo.SolveWay {
    @Override
    public void solve(Context context) {
        LogWrapper.error("MTD.NorvaVikSolveWay", "点击断开WiFi链接");
        Intent intent = new Intent();
        intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
        if (!(context instanceof Activity)) {
            intent.addFlags(268435456);
        }
        context.startActivity(intent);
    }
}
