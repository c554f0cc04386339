/*
 * Holds the fields of a third-party login request; toString prints all of them, loginType first,
 * in bracketed form for logging.
 */
package com.tencent.temm.mummodule.login.v2.jsapi.data;

public class CallThirdPartyLoginParam {
  public String corpID;
  public String agentID;
  public String schema;
  public String APP_ID;
  public int loginType;
  public String url;


  @Override public String toString() {
    return "[" +
      "loginType: " + loginType +
      ", corpID: " + corpID +
      ", agentID: " + agentID +
      ", schema: " + schema +
      ", APP_ID: " + APP_ID +
      ", url: " + url + "]";
  }
}
