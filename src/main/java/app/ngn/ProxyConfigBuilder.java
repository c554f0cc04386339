/*
 * Assembles a JSON proxy configuration from a list of server IPs, a protocol string,
 * semicolon-separated listen ports, an area id and a proxies array. Optional parts are added only
 * when present.
 */
package app.ngn;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProxyConfigBuilder {

    public static JSONObject buildProxyConfig(List<String> serverIps, String listenPorts,
                                              String protocol, String areaId, JSONArray proxies) throws JSONException {
        JSONArray ipArr = new JSONArray();
        for (String ip : serverIps) {
            ipArr.put(ip);
        }

        JSONObject proxyConfig = new JSONObject();
        proxyConfig.putOpt("servers", ipArr);

        int protocolNum;
        try {
            // A null or non-numeric protocol falls back to 3. For example, "2" gives 2 and "tcp"
            // gives 3.
            protocolNum = Integer.valueOf(protocol).intValue();
        } catch (Exception e) {
            protocolNum = 3;
        }
        proxyConfig.putOpt("protocol", Integer.valueOf(protocolNum));

        JSONArray portsArr = null;
        try {
            if (!TextUtils.isEmpty(listenPorts)) {
                portsArr = new JSONArray();
                // Only the whole string is trimmed. For example, " 80;443;" gives ["80","443"],
                // because the empty trailing piece is skipped and the ports stay strings.
                String[] ports = listenPorts.trim().split(";");
                for (String port : ports) {
                    if (!TextUtils.isEmpty(port)) {
                        portsArr.put(port);
                    }
                }
            }
        } catch (Exception e2) {
        }

        // The ports key is omitted when no non-empty port is left.
        if (portsArr != null && portsArr.length() > 0) {
            proxyConfig.putOpt("ports", portsArr);
        }
        if (!TextUtils.isEmpty(areaId)) {
            proxyConfig.putOpt("area_id", areaId);
        }
        // putOpt leaves the proxies key out when proxies is null.
        proxyConfig.putOpt("proxies", proxies);
        return proxyConfig;
    }
}
