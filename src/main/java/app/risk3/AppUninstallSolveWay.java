/*
 * Handles an app risk by opening the system uninstall screen for packageName. It logs the click,
 * builds a package: URI and starts an ACTION_DELETE intent, adding the extra flag only when
 * context is not an Activity.
 */
package app.risk3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.log.LogWrapper;
import risk.info.RiskInfo;
import text.StringBuilders;

public class AppUninstallSolveWay implements RiskInfo.SolveWay {
    public String packageName;

    public AppUninstallSolveWay(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void solve(Context context) {
        LogWrapper.error("MTD.AppRiskSolveWay", StringBuilders.newBuilderWith("点击卸载: ").append(packageName).toString());
        Uri uri = Uri.parse("package:" + this.packageName);
        Intent intent = new Intent("android.intent.action.DELETE", uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(268435456);
        }
        context.startActivity(intent);
    }
}
