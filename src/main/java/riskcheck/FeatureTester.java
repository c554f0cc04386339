/*
 * Checks Build fields and device nodes for emulator markers and returns a pair: whether any
 * definite marker matched, and how many of three weaker marker groups matched. Both findings are
 * also appended to the caller's log buffer.
 */
package riskcheck;

import android.os.Build;
import android.util.Pair;

import java.io.File;

import app.main.AppHelper;

/**
 * Looks for the signs of an emulator: a build that names one, or the files of its virtual
 * devices. First of the result: a sure sign was found; second: how many weaker signs were.
 */
public class FeatureTester {

    /**
     * Holds the one shared instance, created when Holder is first touched.
     */
    public interface Holder {
        FeatureTester INSTANCE = new FeatureTester();
    }

    public Pair<Boolean, Integer> runCheck(AppHelper appHelper, StringBuffer log) {
        // Any single fingerprint, hardware or device-node match is enough to make the result sure.
        boolean sure = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || new File("/dev/qemu_pipe").exists() || new File("/dev/goldfish_pipe").exists();
        // Each of the three groups below adds at most one, even when several of its tests match,
        // so suspects is 0 to 3.
        int suspects = 0;
        if (Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")) {
            suspects++;
        }
        if (Build.PRODUCT.contains("sdk") || Build.PRODUCT.contains("vbox")) {
            suspects++;
        }
        if (Build.MANUFACTURER.contains("Genymotion") || Build.BRAND.startsWith("generic")) {
            suspects++;
        }
        // Appended as a new CRLF-separated line, e.g. "emulator build/files = false, suspects =
        // 1".
        log.append("\r\n").append("emulator build/files = ").append(sure).append(", suspects = ").append(suspects);
        return new Pair<>(sure, suspects);
    }
}
