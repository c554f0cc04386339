/*
 * Public mutable fields with no validation. Unset strings stay null, id stays 0 and bypassMode
 * stays false until filled.
 */
package com.tencent.temm.mummodule.api;

/**
 * The signed-in user, filled from the login response.
 */
public class UserInfoBean {
    public int id;
    public String menuId;
    public String userId;
    public String userName;
    public String ticket;
    /** The avatar URL. */
    public String avatar;
    public String avatarMd5;
    public String avatarBase64;
    public String phone;
    /** Temporary ticket from challenge authentication. */
    public String challengeTicket;
    public boolean bypassMode;
}
