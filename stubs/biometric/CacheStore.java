package biometric;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;

/**
 * Stand-in for the TMF biometric SDK (not served): what the device offers for one biometric type (1 fingerprint, 2 face).
 */
@SuppressWarnings("deprecation")
public class CacheStore {
    public static final Object companion = new Object();
    public final int biometricType;

    public CacheStore(int biometricType) {
        this.biometricType = biometricType;
    }

    public boolean isSupported(Context context) {
        PackageManager pm = context.getPackageManager();
        return biometricType == 1 ? pm.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)
                : biometricType == 2 && pm.hasSystemFeature(PackageManager.FEATURE_FACE);
    }

    public boolean isSystemEnrolled(Context context) {
        if (biometricType == 1) {
            FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        }
        BiometricManager manager = (BiometricManager) context.getSystemService(Context.BIOMETRIC_SERVICE);
        return biometricType == 2 && isSupported(context) && manager != null
                && manager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
    }

    public boolean hasSecureGuard(Context context) {
        KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return manager != null && manager.isKeyguardSecure();
    }

    public boolean isAvailable(Context context) {
        return isSupported(context) && isSystemEnrolled(context) && hasSecureGuard(context);
    }

    /** What a passed authentication was made with. */
    public static class BaseServiceInterface {
        public final int biometricType;

        public BaseServiceInterface(int biometricType) {
            this.biometricType = biometricType;
        }
    }
}
