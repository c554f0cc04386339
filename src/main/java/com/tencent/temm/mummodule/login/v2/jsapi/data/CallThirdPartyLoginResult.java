/*
 * Holds a third-party login outcome that extends JSAPIResult with code, state and data. One
 * constructor sets only data; the others set ret, code and errMsg, and derive errMsg from ret when
 * none is given.
 */
package com.tencent.temm.mummodule.login.v2.jsapi.data;

public class CallThirdPartyLoginResult extends JSAPIResult {

  public String code;

  public String state;

  public String data;

  public CallThirdPartyLoginResult(String data) {
    this.data = data;
  }

  public CallThirdPartyLoginResult(int ret, String code) {
    this(ret, code, resultMessage(ret));
  }

  public CallThirdPartyLoginResult(int ret, String code, String errMsg) {
    this.ret = ret;
    this.code = code;
    this.errMsg = errMsg;
  }

  /**
   * Codes 0 and 1001 to 1004 get fixed messages; any other code gets a generic failure message
   * with the code appended, so 1005 yields a text ending in 1005.
   */
  private static String resultMessage(int ret) {
    String msg = "";
    switch (ret) {
      case 0:
        msg = "第三方应用授权成功";
        break;
      case 1001:
        msg = "第三方应用未安装";
        break;
      case 1002:
        msg = "第三方应用接口不支持";
        break;
      case 1003:
        msg = "请求参数错误";
        break;
      case 1004:
        msg = "上下文环境错误";
        break;
      default:
        msg = "第三方应用授权失败，错误码：" + ret;
        break;
    }
    return msg;
  }

  @Override public String toString() {
    return String.format("A CallThirdPartyLoginResult: { %s, code: %s, state: %s, data: %s }",
      super.toString(), code, state, data);
  }
}
