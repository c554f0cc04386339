package com.tencent.tmf.biometricauth.api.init;

import com.tencent.tmf.biometricauth.net.IUploadKeyNetHelper;

/**
 * Stand-in for the TMF biometric SDK (not served): what remote authentication is set up with: the app key and where its public key goes.
 */
public class RemoteInitParam extends LocalInitParam {
    public final IUploadKeyNetHelper uploadKeyNetHelper;

    public RemoteInitParam(String appSecureKeyName, IUploadKeyNetHelper uploadKeyNetHelper) {
        super(appSecureKeyName);
        this.uploadKeyNetHelper = uploadKeyNetHelper;
    }
}
