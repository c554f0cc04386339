/*
 * A plain reply holder that starts as ret 0 with errMsg null.
 */
package com.tencent.temm.mummodule.login.v2.jsapi.data;

/**
 * Common part of a JSAPI reply to the H5 page: ret 0 is success, errMsg says why not.
 */
public class JSAPIResult {

  public int ret;

  public String errMsg;

  @Override public String toString() {
    // Example: ret 1 and errMsg "x" give "ret: 1, errMsg: x".
    return String.format("ret: %d, errMsg: %s", ret, errMsg);
  }
}
