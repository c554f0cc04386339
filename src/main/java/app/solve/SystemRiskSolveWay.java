/*
 * Maps a scan type, fixed at construction, to a Settings action and starts that settings screen.
 */
package app.solve;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import risk.info.RiskInfo;

/**
 * Opens the system settings page where a system risk is fixed: developer options for USB
 * debugging (4) and developer mode (7), security settings for a device administrator (3) and the
 * system's settings for a vulnerable system (1). Root (2, 5) and an emulator (6) have no page.
 */
public class SystemRiskSolveWay implements RiskInfo.SolveWay {
    public final int scanType;

    public SystemRiskSolveWay(int scanType) {
        this.scanType = scanType;
    }

    @Override
    public void solve(Context context) {
        String action;
        // For example, scanType 7 gives ACTION_APPLICATION_DEVELOPMENT_SETTINGS. An unlisted type,
        // such as 2, returns before any Intent is built, so nothing opens.
        switch (scanType) {
            case 4:
            case 7:
                action = Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS;
                break;
            case 3:
                action = Settings.ACTION_SECURITY_SETTINGS;
                break;
            case 1:
                action = Settings.ACTION_SETTINGS;
                break;
            default:
                return;
        }
        Intent intent = new Intent(action);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK or Android throws. An Activity context starts it in the
        // Activity's own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
