/*
 * Reads the first signing certificate of a package through PackageManager, hashes its bytes with
 * MD5 and formats the digest as lower-case hex.
 */
package signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.util2.CodecUtils;

/**
 * The signature of an installed app as other apps check it: the lower-case hex MD5 of its first
 * signing certificate.
 */
public final class AppSignature {

    private AppSignature() {
    }

    /** "" when the package is not installed. */
    @SuppressWarnings("deprecation")
    public static String getAppSignature(Context context, String packageName) {
        try {
            // GET_SIGNATURES is what makes info.signatures filled; only index 0 is used, so
            // further certificates of a multi-signed package are ignored.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // toLowerCase keeps the result lower case whatever case toHex produces, so exact
            // string comparisons match.
            return CodecUtils.toHex(CodecUtils.md5(info.signatures[0].toByteArray())).toLowerCase();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
