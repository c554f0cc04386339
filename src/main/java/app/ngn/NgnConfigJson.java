/*
 * Builds the JSON config object for an NGN channel from a type, a server list, ports, protocol,
 * area and a proxy array.
 */
package app.ngn;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NGN配置JSON构造工具类
 */
public class NgnConfigJson {

	public static JSONObject buildConfig(int type, List<String> servers, String ports, String protocol, String areaId, JSONArray proxies) throws JSONException {
		JSONObject config = new JSONObject();
		config.putOpt("type", type);
		// 多个服务器以 ";" 分隔
		StringBuilder sb = new StringBuilder();
		// Joins the servers with ";" and no trailing separator, so ["a","b"] gives "a;b" and an
		// empty list gives an empty string.
		for (int i = 0, size = servers.size(); i < servers.size(); i++) {
			String server = servers.get(i);
			sb.append(server);
			if (i + 1 != size) {
				sb.append(";");
			}
		}
		config.putOpt("servers", sb.toString());
		// protocol must be decimal text; anything else makes parseInt throw NumberFormatException,
		// which is not a JSONException.
		config.putOpt("protocol", Integer.parseInt(protocol));
		if (!TextUtils.isEmpty(ports)) {
			config.putOpt("ports", ports);
		}
		if (!TextUtils.isEmpty(areaId)) {
			config.putOpt("area_id", areaId);
		}
		// putOpt skips a null value, so a null proxies array leaves the key out.
		config.putOpt("proxies", proxies);
		return config;
	}

}
