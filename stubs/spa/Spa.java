package spa;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.spec.ECGenParameterSpec;
import java.security.InvalidAlgorithmParameterException;
import java.util.Base64;

/**
 * Stand-in for the NGN engine's SPA (single packet authorization) package (gomobile package spa):
 * keeps the device id and log switch, and makes key pairs with the platform's EC generator.
 */
public abstract class Spa {

    public static volatile String deviceId = "";
    public static volatile boolean logEnabled;

    public static void setDeviceID(String id) {
        deviceId = id;
    }

    public static String version() {
        return "spa-standin-1";
    }

    public static void enableLog(boolean enable) {
        logEnabled = enable;
    }

    /** A new P-256 key pair as "base64(public X.509),base64(private PKCS#8)". */
    public static String generateKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            KeyPair pair = generator.generateKeyPair();
            return Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()) + ","
                    + Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
            return "";
        }
    }
}
