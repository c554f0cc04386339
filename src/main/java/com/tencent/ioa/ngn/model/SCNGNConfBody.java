/*
 * Parses a network configuration from JSON and derives from it the addresses a diagnosis probes.
 * The data nests as BusinessList, then each Business's Data.Configs, then each Config's Details,
 * whose accessiblearea entries describe target addresses and whose smartgate_details entries list
 * server addresses per gateway set id. getServerGatewayUrls returns the server addresses of one
 * gateway, while getServerAccessUrls turns each accessible area linked to that gateway into URLs:
 * it picks a port, then sends domains through parseDomain and IP entries through parseIP, both
 * choosing https for port 443 and http otherwise. Both getters catch any failure and return what
 * they gathered until then.
 */
package com.tencent.ioa.ngn.model;

import android.text.TextUtils;

import app.log.LogWrapper;
import app.netutil.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

public class SCNGNConfBody {
    private static final String TAG = "Main_SCNGNConfBody";
    public int RetCode;
    public String PolicySvr;
    public String PolicyVer;
    public String PolicyMd5;
    /**
     * Must be non-null for the getters below; a null list makes their loop throw, and their catch
     * then returns an empty list.
     */
    public List<Business> BusinessList;

    public SCNGNConfBody() {
    }

    public static class Business {
        public int BusinessId;//供应商id
        public String BusinessName;//供应商名称
        public int Version;
        public String BusinessMd5;
        public DataBean Data;
    }

    public static class DataBean {
        public List<Config> Configs;
    }

    public static class Config {
        public int Modify;
        public String Name;
        public Detail Details;
    }

    public static class Detail {
        public String Switch;
        public String module;
        public List<TrustedApp> trustedapp;
        public List<SmartGate> smartgate_details;
        public List<String> direct_route;
        public List<AccessibleArea> accessiblearea;
    }

    public static class TrustedApp {
        public String corp;
        public String appname;
        public String appversion;
        public String categoryname;
        public String procname;
        public String signature;
        public int category_serialnum;
    }

    public static class SmartGate {
        public String id;
        public String set_id;
        public String ip_filter;
        public List<String> svr_address_config;
    }

    public static class AccessibleArea {
        public String areaid;
        public String areamodule;
        public String name;
        public String type;
        public String connaddr;//如果kv类型为ip则是ip，如果为domain则是域名
        public String connport;
        public String protocol;
        public List<String> smartgate_id;//setid
        public String filterport_v1;//0表示不过滤,1表示过滤
        // 针对一个配置存在多个端口的情况需要key_value+key的通配过滤处理，如下格式
        // connport_v1:"443;00-12"
        // filterport_v1 需要为1，否则过滤不会生效
        public String connport_v1;
        /**
         * Checked alongside filterport_v1; either one parsing to 1 turns port filtering on.
         */
        public String filterport;
        public List<List<String>> smartgate_server;
        public String internaldirect;
    }

    /**
     * Logs the raw JSON, then returns the parsed object, or null when parsing throws, so callers
     * must check for null.
     */
    public static SCNGNConfBody instanceWithJson(String jsonString) {
        try {
            LogWrapper.info(TAG, "Diagnosis -- 6622 jsonString:" + jsonString);
            SCNGNConfBody scngnConfBody = ObjectUtils.fromJson(jsonString, SCNGNConfBody.class);
            return scngnConfBody;
        } catch (Throwable catchedExp) {
            LogWrapper.warn(TAG, "Diagnosis -- 6622 instance catch:" + catchedExp.getMessage());
            return null;
        }
    }

    /**
     * Builds probe URLs from the accessible areas of configs that also hold a smart gate whose
     * set_id equals gatewayId and whose address list is non-empty; results follow config and area
     * order and may repeat.
     */
    public List<String> getServerAccessUrls(int gatewayId) {
        List<String> pingUrls = new ArrayList<>();
        List<SCNGNConfBody.Config> configs = new ArrayList<>();

        try {

            // Only businesses with id 143 contribute, and the configs of every such business are
            // merged in list order.
            for (SCNGNConfBody.Business aBusiness : BusinessList) {
                if (aBusiness.BusinessId != 143) {
                    continue;
                }
                // Data and Configs are read without null checks; a null here throws, and the catch
                // below returns the list still empty.
                configs.addAll(aBusiness.Data.Configs);
            }

            for (SCNGNConfBody.Config config : configs) {
                // An area is only usable together with the smart gates of its own config, so
                // configs lacking either list are skipped.
                if (config.Details == null ||
                        config.Details.accessiblearea == null ||
                        config.Details.smartgate_details == null) {
                    continue;
                }

                for (SCNGNConfBody.AccessibleArea urlObj : config.Details.accessiblearea) {
                    String connaddr = urlObj.connaddr;
                    String type = urlObj.type;
                    String port = "";
                    // A flag that is non-null but not numeric, such as an empty string, throws
                    // NumberFormatException and ends the whole scan.
                    boolean isFilterPort = (urlObj.filterport_v1 != null && Integer.parseInt(urlObj.filterport_v1) == 1)  || (urlObj.filterport != null && Integer.parseInt(urlObj.filterport) == 1);

                    // With filtering on, connport_v1 takes precedence: its first segment before
                    // ';' is cut at '-', e.g. "443;00-12" gives "443" and "8000-8010;9000" gives
                    // "8000".
                    if (isFilterPort && urlObj.connport_v1 != null && urlObj.connport_v1.length() > 0) {
                        String[] portArr = urlObj.connport_v1.split(";");
                        if (portArr.length > 0 && portArr[0] != null && portArr[0].length() > 0) {
                            String[] portRange = portArr[0].split("-");
                            if (portRange.length > 0) {
                                port = portRange[0];
                            }
                        }
                    } else if (isFilterPort && urlObj.connport != null && urlObj.connport.length() > 0) {
                        String[] portArr = urlObj.connport.split(";");
                        if (portArr.length > 0) {
                            port = portArr[0];
                        }
                    }

                    // Unfiltered areas, and filtered ones with no usable port, fall back to 80, so
                    // parseIP and parseDomain always get a non-empty port.
                    if (port.isEmpty()) {
                        port = "80";
                    }

                    // Areas whose protocol parses to 1 are skipped, as are empty addresses; a null
                    // protocol throws, and so does a null address unless protocol is 1.
                    boolean filterip = 1 == Integer.parseInt(urlObj.protocol);
                    if (filterip || connaddr.isEmpty()) {
                        continue;
                    }
                    // servers is only counted: the area is kept when some smart gate of the same
                    // config has set_id equal to gatewayId and at least one address.
                    List<String> servers = new ArrayList<>();
                    for (SCNGNConfBody.SmartGate smartgate : config.Details.smartgate_details) {
                        // A non-numeric set_id throws here and ends the scan.
                        if (Integer.parseInt(smartgate.set_id) != gatewayId) {
                            continue;
                        }

                        List<String> smartgateData = smartgate.svr_address_config;
                        if (smartgateData != null && smartgateData.size() > 0) {
                            servers.addAll(smartgateData);
                        }
                    }

                    if (servers.size() <= 0) {
                        continue;
                    }

                    // type is compared ignoring case; types other than domain and ip add nothing,
                    // and a null type throws.
                    if (type.equalsIgnoreCase("domain")) {
                        if (isFilterPort) {
                            connaddr = connaddr + ":" + port;
                        }
                        String pingUrl = parseDomain(connaddr, port);
                        // parseDomain returns an empty string for shapes it cannot map, and those
                        // entries are dropped.
                        if (!TextUtils.isEmpty(pingUrl)) {
                            pingUrls.add(pingUrl);
                        }
                    } else if (type.equalsIgnoreCase("ip")) {
                        // One IP field can yield several URLs, one per address or range endpoint.
                        pingUrls.addAll(parseIP(connaddr, port));
                    }
                }
            }

        } catch (Throwable catchedExp) {
            // Any exception stops the scan, but URLs added before it are still returned.
            LogWrapper.warn(TAG, "Diagnosis -- getServerAccessUrls catch:" + catchedExp.getMessage());
        }

        if (pingUrls.size() > 0) {
            for (String url : pingUrls) {
            }
        }
        return pingUrls;
    }

    /**
     * Returns the raw svr_address_config entries of every smart gate whose set_id equals gatewayId
     * across the configs of business 143, in order and without removing duplicates; nothing is
     * turned into a URL here.
     */
    public List<String> getServerGatewayUrls(int gatewayId) {
        List<String> pingUrls = new ArrayList<>();
        List<SCNGNConfBody.Config> configs = new ArrayList<>();

        try {
            for (SCNGNConfBody.Business aBusiness : BusinessList) {
                if (aBusiness.BusinessId != 143) {
                    continue;
                }
                configs.addAll(aBusiness.Data.Configs);
            }
            for (SCNGNConfBody.Config config : configs) {
                if (config.Details == null ||
                        config.Details.smartgate_details == null) {
                    continue;
                }
                for (SCNGNConfBody.SmartGate smartgate : config.Details.smartgate_details) {
                    // A non-numeric set_id throws and ends the scan, and the catch below returns
                    // what was collected so far.
                    if (Integer.parseInt(smartgate.set_id) != gatewayId) {
                        continue;
                    }
                    List<String> smartgateData = smartgate.svr_address_config;
                    if (smartgateData != null && smartgateData.size() > 0) {
                        pingUrls.addAll(smartgateData);
                    }
                }
            }
        } catch (Throwable catchedExp) {
            LogWrapper.warn(TAG, "Diagnosis -- getServerGatewayUrls catch:" + catchedExp.getMessage());
        }

        return pingUrls;
    }

    private List<String> parseIP(String connaddr, String port) {
        List<String> accessurlList = new ArrayList<>();
        if (connaddr.contains(";")) {
            String[] srcAddrArr = connaddr.split(";");
            for (String srcAddr : srcAddrArr) {
                if (srcAddr.isEmpty()){
                    continue;
                }
                if (srcAddr.contains("-")){
                    String[] subSrcAddrArr = srcAddr.split("-");
                    for (String subSrcAddr : subSrcAddrArr) {
                        if (subSrcAddr.isEmpty()) {
                            continue;
                        }
                        String pingUrl = generatePingUrl(subSrcAddr, port);
                        accessurlList.add(pingUrl);
                    }
                } else {
                    String pingUrl = generatePingUrl(srcAddr, port);
                    accessurlList.add(pingUrl);
                }
            }
        } else if (connaddr.contains("-")) {
            String[] srcAddrArr = connaddr.split("-");
            for (String subSrcAddr : srcAddrArr) {
                if (subSrcAddr.isEmpty()) {
                    continue;
                }
                String pingUrl = generatePingUrl(subSrcAddr, port);
                accessurlList.add(pingUrl);
            }
        } else {
            // A plain address gives exactly one URL.
            String pingUrl = generatePingUrl(connaddr, port);
            accessurlList.add(pingUrl);
        }
        return accessurlList;
    }

    private String generatePingUrl(String subSrcAddr, String port) {
        String protocal = "http://";
        if (TextUtils.isEmpty(port)) {
            return protocal + subSrcAddr;
        }
        if (Integer.parseInt(port) == 443) {
            protocal = "https://";
        }
        return protocal + subSrcAddr + ":" + port;
    }

    /**
     * Maps a domain pattern to a probe URL by the number of dot-separated labels: three or more
     * replace a leading wildcard with www, two either map a bare wildcard to a fixed https host
     * per top-level label or get a www prefix, and one yields an empty string.
     */
    private String parseDomain(String connaddr, String port) {
        String[] pattern = connaddr.split("\\.");
        if (pattern.length > 2) {
            if (connaddr.startsWith("*.")) {
                connaddr = connaddr.replace("*", "www");
            } else if (connaddr.startsWith("*")) {
                connaddr = connaddr.replace("*", "www.");
            }
        }  else if (pattern.length == 2) {
            // Only the four listed top-level labels are mapped, and the whole last label must
            // match, so "*.com:443" hits the default case and the entry is dropped.
            if (pattern[0].equals("*")) {
                switch (pattern[1]) {
                    case "cn":
                        connaddr = connaddr.replace("*", "https://www.amazon");
                        break;
                    case "net":
                        connaddr = connaddr.replace("*", "https://www.csdn");
                        break;
                    case "org":
                        connaddr = connaddr.replace("*", "https://www.wikipedia");
                        break;
                    case "com":
                        connaddr = connaddr.replace("*", "https://www.baidu");
                        break;
                    default:
                        return "";
                }
            } else {
                connaddr = "www." + connaddr;
            }
        } else {
            return "";
        }

        // Mapped wildcard hosts already start with https, so only other names get a scheme: 443
        // gives https and anything else http, and the port is never appended here.
        if (!connaddr.startsWith("https") && !connaddr.startsWith("http")) {
            if (!TextUtils.isEmpty(port) && Integer.parseInt(port) == 443) {
                connaddr = "https://" + connaddr;
            } else {
                connaddr = "http://" + connaddr;
            }
        }

        return connaddr;
    }

}
