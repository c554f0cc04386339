/*
 * Integer constants 1 to 7, each naming a third-party login method, declared as interface fields.
 */
package com.tencent.temm.mummodule.login.v2.jsapi.data;

public interface ThirdPartyLoginType {

  int WEWORK = 1;
  int WEWORK_LOCAL = 2;
  int DINGDING = 3;       // 钉钉
  int FEISHU = 4;         // 飞书
  int SSO = 5;
  int QRCode = 6;         // 二维码
  int Challenge = 7;      // 质询
}
