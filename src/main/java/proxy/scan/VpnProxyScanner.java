/*
 * Reports whether a VPN network is connected, as one WifiScanTask. The network info is looked up
 * through ConnectivityManager, and a finding is recorded only when the MTD scan service's
 * isScanEnabled() returns false. The scan always finishes and returns true.
 */
package proxy.scan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.temm.mtd.api.scan.IMTDScanService;
import com.tencent.tmf.android.api.ServiceManager;

import app.log.LogWrapper;
import app.main.AppHelper;
import wifi.scan2.WifiScanTask;

public class VpnProxyScanner extends WifiScanTask {
  public VpnProxyScanner(int channelId) {
    super(channelId, "VPNProxy", "VpnProxyScanner");
  }

  /**
   * A connected VPN is reported only when isScanEnabled() returns false. A failure while looking up the
   * network counts as no VPN.
   */
  @Override
  public boolean scan() {
    Context context = AppHelper.getAppContext();
    boolean isVPNConn = false;
    try {
      ConnectivityManager connectivityMngr = (ConnectivityManager) context.getSystemService("connectivity");
      // 17 is ConnectivityManager.TYPE_VPN
      NetworkInfo netInfo = connectivityMngr.getNetworkInfo(17);
      if (netInfo != null && netInfo.isConnected()) {
        isVPNConn = true;
      }
    } catch (Throwable throwable) {
    }
    // Unlike the VPN lookup, this service call is outside the try block, so an exception here
    // escapes scan() before finishScan() runs.
    boolean ignoreVPNProxy = ((IMTDScanService) ServiceManager.with(context)
        .getService(IMTDScanService.class)).isScanEnabled();
    LogWrapper.info(this.logTag, "isVpnConn = " + isVPNConn + ", ignoreVPNProxy = " + ignoreVPNProxy);
    // Both conditions must hold: a connected VPN with isScanEnabled() true records nothing.
    if (isVPNConn && !ignoreVPNProxy) {
      channel = 17;
      rssi = 7;
    }
    finishScan();
    return true;
  }
}
