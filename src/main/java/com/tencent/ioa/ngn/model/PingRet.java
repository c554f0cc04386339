/*
 * Result of a URL check: an overall code and message, then per URL and per IP details; UrlDetails
 * and IpDetails are inner, not static, classes, so each instance belongs to an enclosing PingRet.
 */
package com.tencent.ioa.ngn.model;

import java.util.List;

public class PingRet {
    //请求成功或者失败
    public Integer retCode;
    //错误信息
    public String retMsg;
    //url检测的详细内容
    public List<UrlDetails> urlDetail;
    public class UrlDetails {
        //单个url的请求结果
        public Integer retCode;
        //请求url对应的错误信息
        public String retMsg;
        //对应的url
        public String url;
        //当前url最好的IP
        public String ips;
        //最好ip对应的送检进行检测的耗时
        public Integer costTime;
        //每个IP详细检测信息
        public List<IpDetails> ipDetail;
    }

    public class IpDetails {
        //当前IP的检测耗时
        public Integer costTime;
        //具体IP
        public String ip;
        public Integer status;
    }
}
