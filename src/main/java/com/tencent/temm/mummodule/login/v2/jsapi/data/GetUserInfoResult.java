/*
 * The constructor stores the three values in order without checks, so null values pass through
 * into the reply.
 */
package com.tencent.temm.mummodule.login.v2.jsapi.data;

/**
 * Reply of iOA_getUserInfo to the PC login page.
 */
public class GetUserInfoResult {

  public String userId;

  public String userName;

  public String displayName;

  public GetUserInfoResult(String userId, String userName, String displayName) {
    this.userId = userId;
    this.userName = userName;
    this.displayName = displayName;
  }
}
