package com.tencent.tmf.biometricauth.api.auth;

/**
 * Stand-in for the TMF biometric SDK (not served): an authentication request whose signature is checked by the server.
 */
public class RemoteAuthParam extends LocalAuthParam {
}
