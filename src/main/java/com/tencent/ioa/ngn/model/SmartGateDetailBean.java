/*
 * Holds one smart gate entry: id, gateway set id, IP filter and server addresses.
 */
package com.tencent.ioa.ngn.model;

import java.util.List;

public class SmartGateDetailBean {
    public String mId;
    // 服务器网关id
    public String mSetId;
    // 生效ip
    public String mIPFilter;
    // 生效域名[] 可多个
    public List<String> mSvrAddressConfig;
}
