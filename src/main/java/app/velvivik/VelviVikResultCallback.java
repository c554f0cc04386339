/*
 * Handles the 6783 reply: parses the JSON message, saves its MD5, download URL, version and
 * gray-version flag to settings, then calls CommonUtils.pushUpdateConfigToService.
 */
package app.velvivik;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.LogWrapper;
import app.netutil.CommonUtils;
import app.network2.NetworkService;
import app.store.SettingsStore;

/**
 * @Description 6783 指令返回结果处理
 */
public class VelviVikResultCallback implements NetworkService.ResultCallback {

    public VelviVikResultCallback(VelviVikConfigFetcher fetcher) {
    }

    @Override
    public void onResponse(Bundle bundle) {

        // The result code is only logged; parsing runs whatever its value, and a missing key reads
        // as 0.
        int  requestResult = bundle.getInt("request_result");
        String retMsg = bundle.getString("ret_msg");

        LogWrapper.info("Main_VelviVikConfigFetcher", "后台返回码: "+requestResult+", 返回信息："+retMsg);

        try {
            JSONObject jsonObject = new JSONObject(retMsg);

            // Absent fields are stored as an empty string or false, overwriting earlier values.
            String md5 = jsonObject.optString("Md5", "");
            String downloadUrl = jsonObject.optString("Url", "");
            String version = jsonObject.optString("Version", "");
            boolean isGrayVersion = jsonObject.optBoolean("IsGrayVersion", false);

            SettingsStore store = SettingsStore.SettingsStoreHolder.instance;
            store.prefs.putString("key_6783_app_md5", md5);
            store.prefs.putString("key_6783_app_download_url", downloadUrl);
            store.prefs.putString("key_6783_app_version", version);
            store.prefs.putBoolean("key_6783_app_is_gray_version", isGrayVersion);

            // Runs only after all four values are written, and is skipped when parsing fails,
            // which leaves the stored values as they were.
            CommonUtils.pushUpdateConfigToService();

        } catch (JSONException e) {
            LogWrapper.info("Main_VelviVikConfigFetcher", "后台数据解析出错");
        }
    }
}
