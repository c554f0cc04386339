/*
 * Runs the NGN connectivity checks used by diagnosis: a gateway ping through the native NGNCore
 * call, an HTTP gateway probe and a tunnel probe, both through UrlAccessChecker, and a DNS check
 * of the policy's connect list. Every method is static and keeps no state. Policy lists come from
 * the PolicyFetcher singleton, progress text is gathered in a StringBuffer and then logged, and
 * exceptions are caught and turned into a failure value. The result encodings differ:
 * checkWhitelistDns returns a boolean, the two gateway pings use 0 for OK and 1 for failure, and
 * pingNgnTunnel adds -1 for an error.
 */
package com.tencent.ioa.main.diagnosis.controller;

import android.text.TextUtils;
import android.util.Pair;

import app.log.LogWrapper;

import app.netutil.ObjectUtils;

import app.ngn.PolicyFetcher;

import app.network2.IpAddressUtils;

import errors.ErrorLogger;


import format.LogFormatter;

import text.TextAppender;

import com.tencent.ioa.ngn.model.PingRet;
import com.tencent.ngn.NGNCore;

import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NgnChecker {

    private static final String NGN_TAG = "NGN_NgnService_NgnChecker";

    // yes / no
    public static boolean checkWhitelistDns(StringBuffer logs) {
        // Resolves at most three entries of the policy's connect list and returns true once any
        // resolved address starts with "100.12.". Each lookup result or error is appended to logs.
        List<String> urlList;
        PolicyFetcher policyFetcher = PolicyFetcher.Holder.instance;
        Objects.requireNonNull(policyFetcher);
        try {
            // The list is copied before use, and any exception while reading it is treated the
            // same as an empty list.
            if (!policyFetcher.connectIpList.isEmpty()) {
                urlList = new ArrayList<>();
                urlList.addAll(policyFetcher.connectIpList);
            } else {
                urlList = null;
            }
        } catch (Exception e) {
            urlList = null;
        }
        // A missing or empty list counts as success, so the tunnel check passes when no connect
        // list is configured.
        if (urlList == null || urlList.size() == 0) {
            return true;
        }
        //需要屏蔽掉*的情况
        int urlCount = 3;
        boolean isSuccess = false;
        // urlCount starts at 3 and drops only after a lookup is attempted, so empty or wildcard
        // entries skipped by the continue statements do not use up the three attempts.
        for (String url : urlList) {
            String ip = "";
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // "*.example.com" becomes "example.com", so the parent domain is resolved; a "*"
            // anywhere else means the entry is skipped below.
            if (url.startsWith("*.")) {
                url = url.substring(2);
            }
            if (url.contains("*")) {
                continue;
            }
            try {
                InetAddress[] inaAll = InetAddress.getAllByName(url);
                for (InetAddress inetAddress : inaAll) {
                    String tmp = inetAddress.getHostAddress();
                    if (!TextUtils.isEmpty(tmp)) {
                        ip += tmp + ";";
                        if (tmp.startsWith("100.12.")) {
                            isSuccess = true;
                            break;
                        }
                    }
                }
                if (ip.endsWith(";")) {
                    ip = ip.substring(0, ip.length() - 1);
                }
                logs.append("[lookup ").append(url).append(", DNS:[").append(ip).append("]");
            } catch (Exception e) {
                // A lookup that throws still counts toward the three-attempt limit.
                logs.append("[lookup ").append(url).append(" fail, ").append(e.getMessage()).append("]");
            }
            urlCount--;
            if (isSuccess || urlCount <= 0) {
                break;
            }
        }
        return isSuccess;
    }

    //return: 0: 联通，1: 失败
    public static int pingGatewayGo(String tag) {
        // Returns 0 only when NGNCore.pingSvr("gatewaySvr") returns JSON that parses into a
        // PingRet with retCode 0. Null parsing or any exception leaves 1.
        String diagnosisData = "";
        int ret = 1;
        try {
            diagnosisData = NGNCore.pingSvr("gatewaySvr");
            PingRet pingRet = ObjectUtils.fromJson(diagnosisData, PingRet.class);
            LogWrapper.info(NGN_TAG, "[" + tag + "] ping ngn gateway(go), diagnosis gatewaySvr: " + ObjectUtils.toJson(pingRet));
            if (pingRet != null && pingRet.retCode == 0) {
                ret = 0;
            }
        } catch (Exception e) {
            ErrorLogger.logException(e, TextAppender.concat("[", tag, "] ping ngn gateway(go), catch exception: "), NGN_TAG);
        }
        return ret;
    }

    public static Pair<Integer, Integer> pingGatewayJava(String tag) {
        int ret = 1;
        int ipv6NgnRet = 1;
        try {
            StringBuffer logs = new StringBuffer();
            logs.append("访问NGN网关服务器：");
            List<String> urlList = PolicyFetcher.Holder.instance.getNgnGatewayUrls();
            if (urlList.size() == 0) {
                logs.append("为空");
            } else {
                List<String> tmpUrlList = new ArrayList<>();
                for (String s : urlList) {
                    String sTmp = s + "/ioa/ping";
                    tmpUrlList.add(sTmp);
                }
                List<UrlAccessChecker.AccessResult> urlResultList = new ArrayList<>();
                StringBuffer accessLog = new StringBuffer();
                boolean isSuccess = UrlAccessChecker.Holder.INSTANCE.checkAccess(tmpUrlList, 4, accessLog, urlResultList);
                logs.append(isSuccess ? "success" : "fail").append(".\n").append(accessLog);
                if (isSuccess) {
                    ret = 0;//无异常。
                    ipv6NgnRet = 0;
                } else {
                    // When no URL returns 200, the second value still becomes 0 if any attempted
                    // URL uses a host name rather than an IP literal and that name resolved to at
                    // least one address.
                    for (UrlAccessChecker.AccessResult accessResult : urlResultList) {
                        // A malformed URL throws here, and the exception is caught below;
                        // ipv6NgnRet keeps its current value.
                        URL urlTmp = new URL(accessResult.url);
                        if (!IpAddressUtils.isIpv4(urlTmp.getHost()) && !IpAddressUtils.isIpv6(urlTmp.getHost())) {
                            //域名，且能解析出IP。
                            if (!TextUtils.equals(accessResult.formatDns(), "[fail]")) {
                                ipv6NgnRet = 0;
                                break;
                            }
                        }
                    }
                }
            }
            LogWrapper.info(NGN_TAG, tag + ", ping ngn gateway(java), " + logs);
        } catch (Exception e) {
            ErrorLogger.logException(e, LogFormatter.join(tag, ", ping ngn gateway(java), catch exception: "), NGN_TAG);
        }
        return new Pair<>(ret, ipv6NgnRet);
    }

    // -1: error大类, yes / no
    public static int pingNgnTunnel(String tag) {
        // Inside this method ret is 1 when reachable and 0 when not. The final "1 - ret" flips it
        // to the documented 0 for reachable and 1 for unreachable, while -1 marks an exception.
        int ret;
        try {
            StringBuffer logs = new StringBuffer();
            List<String> url = new ArrayList<>();
            url.add("http://ioa.local.ping.ngn");
            // A single local probe URL is tried with a 10-second connect timeout. A null result
            // list means no per-URL results are kept.
            ret = UrlAccessChecker.Holder.INSTANCE.checkAccess(url, 10, logs, null) ? 1 : 0;
            if (ret == 0) {
                // Only when the probe fails does the whitelist DNS check decide, and its log is
                // appended after the probe's log.
                boolean whitelistRet = checkWhitelistDns(logs);
                ret = whitelistRet ? 1 : 0;
            }
            LogWrapper.info(NGN_TAG, "[" + tag + "] ping ngn tunnel, ret: " + (ret != 0) + " / " + logs);
        } catch (Throwable e) {
            LogWrapper.error(NGN_TAG, "[" + tag + "] ping ngn tunnel, err: " + e.getMessage());
            return -1;
        }
        return 1 - ret;
    }

}
