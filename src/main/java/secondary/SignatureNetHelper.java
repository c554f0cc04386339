/*
 * Verifies a fingerprint-unlocked signature on the device: the named key's certificate comes from
 * AndroidKeyStore and an RSA SHA-256 verify decides the result.
 */
package secondary;

import android.util.Base64;

import com.tencent.tmf.biometricauth.net.IUploadSignatureNetHelper;

import java.security.KeyStore;
import java.security.Signature;

import app.log.LogWrapper;

/**
 * Local fingerprint authorization: the signature over the challenge must verify with the public
 * key of the app key it was made with.
 */
public class SignatureNetHelper implements IUploadSignatureNetHelper {

    @Override
    public boolean uploadSignature(String keyName, String challenge, String signature) {
        try {
            KeyStore store = KeyStore.getInstance("AndroidKeyStore");
            // load(null) must run before AndroidKeyStore entries can be read.
            store.load(null);
            Signature verifier = Signature.getInstance("SHA256withRSA");
            // An unknown alias gives a null certificate; the resulting NullPointerException lands
            // in the catch and returns false.
            verifier.initVerify(store.getCertificate(keyName).getPublicKey());
            verifier.update(challenge.getBytes("UTF-8"));
            // The signature is expected as Base64 without line breaks; bad encoding throws
            // IllegalArgumentException, also caught and returned as false.
            return verifier.verify(Base64.decode(signature, Base64.NO_WRAP));
        } catch (Exception e) {
            LogWrapper.error("MUM_SetFingerViewModel", "[指纹] 签名校验失败: " + e.getMessage());
            return false;
        }
    }
}
