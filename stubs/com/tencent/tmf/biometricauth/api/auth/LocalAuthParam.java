package com.tencent.tmf.biometricauth.api.auth;

import android.content.Context;

import com.tencent.tmf.biometricauth.api.BiometricCanceller;
import com.tencent.tmf.biometricauth.api.BiometricStateCallback;
import com.tencent.tmf.biometricauth.net.IUploadSignatureNetHelper;

/**
 * Stand-in for the TMF biometric SDK (not served): one authentication request: the biometric type, the challenge to sign and the listeners.
 */
public class LocalAuthParam {
    public int biometricType;
    public Context context;
    public int purpose;
    public String challenge;
    public IUploadSignatureNetHelper uploadSignatureNetHelper;
    public BiometricCanceller biometricCanceller;
    public BiometricStateCallback biometricStateCallback;

    public static class AuthParamBuilder {
        private final LocalAuthParam param = new LocalAuthParam();

        public AuthParamBuilder setBiometricType(int type) {
            param.biometricType = type;
            return this;
        }

        public AuthParamBuilder setContext(Context context) {
            param.context = context;
            return this;
        }

        public AuthParamBuilder setPurpose(int purpose) {
            param.purpose = purpose;
            return this;
        }

        public AuthParamBuilder setChallenge(String challenge) {
            param.challenge = challenge;
            return this;
        }

        public AuthParamBuilder setUploadSignatureNetHelper(IUploadSignatureNetHelper helper) {
            param.uploadSignatureNetHelper = helper;
            return this;
        }

        public AuthParamBuilder setBiometricCanceller(BiometricCanceller canceller) {
            param.biometricCanceller = canceller;
            return this;
        }

        public AuthParamBuilder setBiometricStateCallback(BiometricStateCallback callback) {
            param.biometricStateCallback = callback;
            return this;
        }

        public LocalAuthParam build() {
            return param;
        }
    }
}
