/*
 * Holds the fields for sending a temporary ticket; toString prints all of them, the ticket value
 * included, as bracketed name: value pairs.
 */
package com.tencent.temm.mummodule.login.v2.jsapi.data;

public class SendTempTicketParam {
  public String userID;
  public String menuID;
  public String tempTicket;
  public String deviceType;
  public int ticketType;

  @Override public String toString() {
    return "[" +
      "userID: " + userID +
      ", menuID: " + menuID +
      ", tempTicket: " + tempTicket +
      ", deviceType: " + deviceType +
      ", ticketType: " + ticketType + "]";
  }
}
