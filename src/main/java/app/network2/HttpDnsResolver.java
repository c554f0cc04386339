package app.network2;

import android.text.TextUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.log.LogWrapper;
import app.netutil.CommonUtils;
import app.vpn.service.LogUtils;
import app.vpn.service.StringUtils;
import md.d0_2;
import md.v;
import md.y_2;
import md.z_2;

public class HttpDnsResolver {

    private static final String SERVER_URL = "http://119.29.29.29/d?dn=";
    private static final long    MAX_TIME_OUT = 1;//1秒

    private static final int DNS_TYPE_IPV4_A = 1;
    private static final int DNS_TYPE_IPV6_AAAA = 28;
    private static final int DNS_TYPE_TYPE_ALL = 255;

    /**
     * 通过httpdns解析域名，解析失败时返回null
     */
    public static InetAddress[] lookupHttpDns(String host, int type, long session) {

        if(TextUtils.isEmpty(host))
            return null;
        if(type != DNS_TYPE_IPV4_A && type != DNS_TYPE_IPV6_AAAA && type != DNS_TYPE_TYPE_ALL)
            return null;

        if(!CommonUtils.isNetworkConnected()){
            return null;
        }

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
        String msg = StringUtils.concat(SERVER_URL, host);

        String response = "";
        try {
            z_2.a_2 builder = new z_2.a_2();
            builder.e(msg);
            z_2 request = builder.b();
            v.b_2 okBuilder = new v.b_2();
            okBuilder.a(MAX_TIME_OUT, TimeUnit.SECONDS);
            okBuilder.y = nd.e_2.d("timeout", MAX_TIME_OUT, TimeUnit.SECONDS);
            okBuilder.c(MAX_TIME_OUT, TimeUnit.SECONDS);

            v httpClient = new v(okBuilder);
            y_2 call = (y_2) httpClient.a(request);

            d0_2 _resp = call.execute();
            if (_resp.d()) {
                response = _resp.j.m();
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

                if ("0".equals(ips[j]))
                    continue;
                try {
                    InetAddress _inetAddress = InetAddress.getByAddress(host, IpAddressUtils.ipToBytes(ips[j]));
                    if (_inetAddress != null){
                        resultTmp.add(_inetAddress);
                    }

                } catch (Exception exception) {
                }
            }
            if(resultTmp.size() > 0){
                return resultTmp.toArray(new InetAddress[resultTmp.size()]);
            }
        }
        return null;

    }
}
