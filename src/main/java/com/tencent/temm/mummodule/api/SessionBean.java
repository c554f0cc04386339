/*
 * A plain holder: both strings stay null until set.
 */
package com.tencent.temm.mummodule.api;

/**
 * The V1 login session kept under "key_login_session" and "key_login_openid".
 */
public class SessionBean {
    public String session;
    public String openId;
}
