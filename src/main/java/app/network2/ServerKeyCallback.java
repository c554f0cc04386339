/*
 * Handles the result Bundle of a server public key request. When request_result is 0, the JSON in
 * ret_msg is parsed. If its ret is 0 and data holds a non-empty pki, the key is stored under
 * key_server_public_key in SettingsStore. Parse errors are logged and leave the stored key
 * unchanged, and the parse time is logged either way. The Bundle keys match those written by
 * StrategyConfigRequester.sendRequestResult.
 */
package app.network2;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.Objects;

import org.json.JSONObject;

import app.bootstrap.MasterKeyRequester;
import app.log.LogWrapper;
import app.store.SettingsStore;

public class ServerKeyCallback implements NetworkService.ResultCallback {

    /**
     * The NetworkService argument is not kept.
     */
    public ServerKeyCallback(NetworkService networkService) {
    }

    @Override
    public void onResponse(Bundle bundle) {
        // A missing request_result defaults to 1, so such a Bundle is skipped without parsing.
        int result = bundle.getInt("request_result", 1);
        String retMsg = bundle.getString("ret_msg");
        if (result == 0) {
            long startTime = System.currentTimeMillis();
            Objects.requireNonNull(MasterKeyRequester.getInstance());
            if (!TextUtils.isEmpty(retMsg)) {
                try {
                    JSONObject _json = new JSONObject(retMsg);
                    if (_json != null && _json.getInt("ret") == 0) {
                        JSONObject _data = _json.getJSONObject("data");
                        if(_data != null && _data.has("pki")){
                            String pki = _data.getString("pki");
                            if(!TextUtils.isEmpty(pki)){
                                SettingsStore.SettingsStoreHolder.instance.store.putString("key_server_public_key", pki);
                            }
                            // This log also runs when pki is empty, the case where nothing is
                            // stored.
                            LogWrapper.info("NetworkService", "服务器证书, dealServerPublicKey 获取到的服务器公钥 " + pki + "  共" + pki.length() + "位");
                        }
                    }
                } catch (Throwable t) {
                    LogWrapper.error("NetworkService","dealServerPublicKey error " + t.getMessage());
                }
            }
            LogWrapper.info("Main_NetworkService", "双向认证, requestServerPublicKey 解析耗时 = " + (System.currentTimeMillis() - startTime) +"ms");
        }
    }
}
