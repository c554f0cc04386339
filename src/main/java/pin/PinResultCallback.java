/*
 * Turns a PIN outcome into a map returned over the Flutter channel. Status 0 sends a
 * ResultMap-built map with a success msg. Any other status sends the status under "result", a
 * failure msg and a "data" map holding errMsg. Both branches reply through result.success.
 */
package pin;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

import app.result.ResultMap;

import app.plugin.BiCallback;

/**
 * pin结果回调
 */
public class PinResultCallback implements BiCallback<Integer, String> {

	public final MethodChannel.Result result;

	public PinResultCallback(PinChannelPlugin pinChannelPlugin, MethodChannel.Result result) {

		this.result = result;
	}

	@Override
	public void invoke(Integer status, String errMsg) {
		if (status == 0) {
			ResultMap.Builder builder = ResultMap.builder();
			builder.map.put("msg", "pin码成功");
			HashMap<String, Object> resultMap = builder.map;
			result.success(resultMap);
		} else {
			HashMap<String, Object> resultMap = new HashMap<>();
			resultMap.put("result", status.intValue());
			resultMap.put("msg", "pin码失败");
			// resultMap is freshly created, so "data" is absent here and a new map is always
			// added.
			if (resultMap.get("data") == null) {
				resultMap.put("data", new HashMap<String, Object>());
			}
			((HashMap<String, Object>) resultMap.get("data")).put("errMsg", errMsg);
			result.success(resultMap);
		}
	}
}
