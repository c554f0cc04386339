package com.tencent.tmf.biometricauth.api.init;

/**
 * Stand-in for the TMF biometric SDK (not served): what local authentication is set up with: the name of the app's signing key.
 */
public class LocalInitParam {
    public final String appSecureKeyName;

    LocalInitParam(String appSecureKeyName) {
        this.appSecureKeyName = appSecureKeyName;
    }

    public static class Builder {
        private String keyName = "tmf_app_secure_key";

        public Builder setCustomAppSecureKeyName(String keyName) {
            this.keyName = keyName;
            return this;
        }

        public LocalInitParam build() {
            return new LocalInitParam(keyName);
        }
    }
}
