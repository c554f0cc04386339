package com.tencent.tmf.biometricauth.task.auth;

import com.tencent.tmf.biometricauth.api.auth.RemoteAuthParam;

/**
 * Stand-in for the TMF biometric SDK (not served): the same flow as a local request; the helper sends the signature to the server.
 */
public class RemoteAuthTask extends LocalAuthTask {
    public RemoteAuthTask(RemoteAuthParam param) {
        super(param);
    }
}
