/*
 * Handles the reply to the cloud policy request. A transport or server failure schedules a retry
 * on StrategyConfigRequester's handler. Otherwise the reply is checked for RetCode and PolicyMd5,
 * skipped when the MD5 matches the stored one, and the entry with BusinessId 170 is handed to
 * applyConfigs. Every other path reports through sendRequestResult, with 0 for success or
 * unchanged and 1 for errors. The new MD5 is saved before the business list is parsed, so if
 * parsing fails, the next identical reply is treated as unchanged.
 */
package app.network2;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.LogWrapper;
import app.store.SettingsStore;

/**
 * 处理云端策略配置
 */
public class Config6638Callback implements NetworkService.ResultCallback {

    /**
     * The NetworkService argument is accepted but not kept.
     */
    public Config6638Callback(NetworkService networkService) {
    }

    @Override
    public void onResponse(Bundle paramBundle) {
        int postResult = paramBundle.getInt("request_result", 1);
        String resultMsg = paramBundle.getString("ret_msg");
        // Clearing pending message 1 before posting a new one leaves a single retry queued after
        // repeated failures, 120000 ms (two minutes) later.
        if (postResult != 0) {
            // 请求失败，延时重新请求
            StrategyConfigRequester strategyConfigRequester = StrategyConfigRequester.ConfigHolder.instance;
            strategyConfigRequester.handler.removeMessages(1);
            strategyConfigRequester.handler.sendEmptyMessageDelayed(1, 120000L);
            return;
        }

        //处理返回协议
        StrategyConfigRequester strategyConfigRequester = StrategyConfigRequester.ConfigHolder.instance;
        Objects.requireNonNull(strategyConfigRequester);
        LogWrapper.info("LifeChannelConfig", "parse6638Config  start : retResult = " + resultMsg);
        try {
            JSONObject responseJson = new JSONObject(resultMsg.toString());

            if (!responseJson.has("RetCode")) {
                strategyConfigRequester.sendRequestResult(1, "服务器数据返回有问题，没有retCode ", null);
                return;
            }
            int retCode = responseJson.getInt("RetCode");

            if (retCode != 0) {
                strategyConfigRequester.sendRequestResult(1, "服务器数据返回有问题，retCode = " + retCode, null);
                return;
            }

            if (!responseJson.has("PolicyMd5")) {
                strategyConfigRequester.sendRequestResult(1, "协议有问题，PolicyMd5 为空", null);
                return;
            }

            // 内容相同时不处理
            SettingsStore defaultHolder = SettingsStore.SettingsStoreHolder.instance;
            String oldMd5 = defaultHolder.store.getString("key_6638_Policy_Md5", "");
            String newMd5 = responseJson.getString("PolicyMd5");
            // Matching MD5 means the policy has not changed; this reports success without applying
            // anything.
            if (TextUtils.equals(oldMd5, newMd5)) {
                strategyConfigRequester.sendRequestResult(0, "parse6638Config policyMd5 内容一致", null);
                return;
            }
            // 保存新的MD5
            defaultHolder.store.putString("key_6638_Policy_Md5", newMd5);

            // From here on, the new MD5 is already stored, whatever the list contains.
            if (responseJson.has("BusinessList")) {
                // 解析业务id列表
                JSONArray businessArray = responseJson.getJSONArray("BusinessList");
                if (businessArray != null && businessArray.length() > 0) {
                    for (int i = 0; i < businessArray.length(); ++i) {
                        JSONObject businessObj = businessArray.getJSONObject(i);
                        if (businessObj != null && businessObj.has("BusinessId")) {
                            int id = businessObj.getInt("BusinessId");
                            // Only the first entry whose BusinessId is 170 is applied, and the
                            // break ends the scan. If no entry matches, nothing is applied but
                            // success is still reported below.
                            if (id == 170) {
                                strategyConfigRequester.applyConfigs(businessObj);
                                break;
                            }
                        }
                    }

                } else {
                    // An empty list is reported as success (0), the same as an unchanged policy.
                    strategyConfigRequester.sendRequestResult(0, "BusinessList 为空，可能配置已经拉取过了，服务器不下发（内容为空）", null);
                    return;
                }
            } else {
                strategyConfigRequester.sendRequestResult(0, "BusinessList 为空，可能配置已经拉取过了，服务器不下发", null);
                return;
            }

        } catch (JSONException e) {
            strategyConfigRequester.sendRequestResult(1, "requestIOAConfig error " + e.getMessage(), null);
            return;
        }

        // Reached after the loop whether or not a matching entry was found, so this path always
        // reports 0 with an empty message.
        StrategyConfigRequester.ConfigHolder.instance.sendRequestResult(0, "", null);
    }

}
