/*
 * Holds a challenge authentication result code and a data string, with AuthUserInfo as a nested
 * holder for user, host, device, ticket and timestamp fields.
 */
package com.tencent.temm.mummodule.login.v2.jsapi.data;

public class ChallengeAuthParam {
  public int ret;
  public String data;

  public static class AuthUserInfo {
    public String UserId;
    public String HostName;
    public String Ip;
    public String Mac;
    public String Os;
    public String DeviceType;
    public long Timestamp;
    public String Ticket;
    public String DeviceId;
    public String MenuId;
    public int TicketType;
  }
}
