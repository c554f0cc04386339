/*
 * Resolves a domain name to InetAddress values through an HTTP DNS endpoint, returning null
 * whenever it cannot. The request is refused up front for an empty host, an unsupported record
 * type, no network, or a host outside a short list of top-level domains. Otherwise the host is
 * appended to SERVER_URL and fetched with a short-timeout OkHttp client. The semicolon-separated
 * body is then turned into addresses bound to the host name. Each outcome is logged with the
 * caller's session number.
 */
package app.network2;

import android.text.TextUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.log.LogWrapper;
import app.netutil.CommonUtils;
import app.vpn.service.LogUtils;
import app.vpn.service.Http2Codes;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpDnsResolver {

    /**
     * HTTP DNS server; a setting, which tests and the start point at this machine.
     */
    public static String SERVER_URL = "http://119.29.29.29/d?dn=";
    /**
     * Timeout in seconds, applied to connect, read and write alike.
     */
    private static final long    MAX_TIME_OUT = 1;//1秒

    /**
     * These codes follow DNS record numbering: 1 is A, 28 is AAAA and 255 asks for all types.
     */
    private static final int DNS_TYPE_IPV4_A = 1;
    private static final int DNS_TYPE_IPV6_AAAA = 28;
    private static final int DNS_TYPE_TYPE_ALL = 255;

    /**
     * 通过httpdns解析域名，解析失败时返回null
     */
    public static InetAddress[] lookupHttpDns(String host, int type, long session) {

        if(TextUtils.isEmpty(host))
            return null;
        // Any other type, such as 5, returns null without sending a request.
        if(type != DNS_TYPE_IPV4_A && type != DNS_TYPE_IPV6_AAAA && type != DNS_TYPE_TYPE_ALL)
            return null;

        if(!CommonUtils.isNetworkConnected()){
            return null;
        }

        // Only these suffixes go on, so "example.io" returns null here.
        if (!(host.endsWith(".com") || host.endsWith(".cn") || host.endsWith(".net") || host.endsWith(".org")
                || host.endsWith(".edu") || host.endsWith(".gov"))) {
            return null;
        }

        if (IpAddressUtils.isIpv4(host) || IpAddressUtils.isIpv6(host)) {
            try {
                return InetAddress.getAllByName(host);
            } catch (Exception e) {
                return null;
            }
        }
        String msg = Http2Codes.concat(SERVER_URL, host);

        String response = "";
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(msg);
            Request request = builder.build();
            // A new client is built on every call, and none is kept between lookups.
            OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
            okBuilder.writeTimeout(MAX_TIME_OUT, TimeUnit.SECONDS);
            okBuilder.readTimeout(MAX_TIME_OUT, TimeUnit.SECONDS);
            okBuilder.connectTimeout(MAX_TIME_OUT, TimeUnit.SECONDS);

            OkHttpClient httpClient = okBuilder.build();

            Response _resp = httpClient.newCall(request).execute();
            // A non-success status or any exception leaves the response empty, which the next
            // check logs as "no ips" and returns as null.
            if (_resp.isSuccessful()) {
                response = _resp.body().string();
            }
        } catch (Exception exception) {

        }
        if(TextUtils.isEmpty(response)){
            LogUtils.appendLog((new StringBuilder("GoLog [Session:")).append(session).append("] [dns]" +
                    " http dns lookupHost ").append(host).append(" Type").append(type).append(" (1:TypeA/28:TypeAAAA/255:TypeALL). get " +
                    "no ips:[").append(response), "]", "CustomDns_HttpDnsService");
            return null;
        }else if(type == DNS_TYPE_IPV6_AAAA && !response.contains(":")){
            LogUtils.appendLog((new StringBuilder("GoLog [Session:")).append(session).append("] [dns]" +
                    " http dns lookupHost ").append(host).append(" Type").append(type).append(" (1:TypeA/28:TypeAAAA/255:TypeALL). get " +
                    "only TypeA ips:[").append(response), "]", "CustomDns_HttpDnsService");
            return null;
        }

        LogWrapper.info("CustomDns_HttpDnsService", "GoLog [Session:" + session + "] [dns]" +
                " http dns lookupHost " + host + " Type" + type + " (1:TypeA/28:TypeAAAA/255:TypeALL). get " +
                "ips:[" + response + "]");

        String[] ips = response.split(";");
        if (ips != null && ips.length != 0) {
            ArrayList<InetAddress> resultTmp = new ArrayList<>();
            for (int j = 0; j < ips.length; j++) {

                // An entry of "0" carries no address and is skipped.
                if ("0".equals(ips[j]))
                    continue;
                try {
                    // getByAddress attaches the host name to the parsed bytes without another DNS
                    // query. An entry that ipToBytes cannot parse throws and is dropped, and the
                    // other entries are kept.
                    InetAddress _inetAddress = InetAddress.getByAddress(host, IpAddressUtils.ipToBytes(ips[j]));
                    if (_inetAddress != null){
                        resultTmp.add(_inetAddress);
                    }

                } catch (Exception exception) {
                }
            }
            // Returns null when no entry produced an address, so every failure looks the same to
            // callers.
            if(resultTmp.size() > 0){
                return resultTmp.toArray(new InetAddress[resultTmp.size()]);
            }
        }
        return null;

    }
}
