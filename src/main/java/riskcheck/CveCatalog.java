/*
 * Turns Build.VERSION.SECURITY_PATCH into a Date wrapped in a CveInfo; a missing or malformed
 * patch string yields null instead of an exception.
 */
package riskcheck;

import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * What the device is patched up to: vulnerabilities published after its security patch date
 * are open on it.
 */
public class CveCatalog {
    public static volatile CveCatalog instance;

    public static class CveInfo {
        public Date publishDate;
    }

    /**
     * The device's security patch level as a date, or null when the build has none.
     */
    public CveInfo getLatestCveInfo() {
        try {
            CveInfo info = new CveInfo();
            // Locale.US keeps digit parsing independent of the device locale; a null patch string
            // makes parse throw NullPointerException, which is caught like a parse failure.
            info.publishDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(Build.VERSION.SECURITY_PATCH);
            return info;
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }
}
