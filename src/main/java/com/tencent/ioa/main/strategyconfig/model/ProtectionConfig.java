/*
 * Holds one protection policy: an enable flag, a per-operation action map, and app black lists
 * grouped by operation code. parseOperationInfo and parseItems fill the two maps from JSON and add
 * to existing contents, so repeated calls accumulate. getBlackAppListConfig and isRiskBlackApp
 * then read the black lists, each looking only at certain operation codes.
 */
package com.tencent.ioa.main.strategyconfig.model;

import android.text.TextUtils;

import scanmodel.ScanConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProtectionConfig {

    public String mGuid;
    public String mName;
    public int mEnable;

    /**
     * key: operation
     */
    public Map<String, Integer> mOperations = new HashMap<>();

    /**
     * key: operation, value: appsafe info
     */
    public Map<Integer, List<AppSafeInfo>> mAppSafeMap = new HashMap<>();

    /**
     * Operation codes used by both maps; NONE is also what optInt yields for a missing or
     * non-numeric value.
     */
    public interface OperatorValue {
        int NONE = 0;

        /**
         * 禁止联网
         */
        int OPT_NET_DENY = 1;

        /**
         * 提示
         */
        int OPT_TIPS = 2;

    }

    public static class AppSafeInfo {
        public int mOperation;
        public String mAppName;
        public String mPkgName;
        public String mVersion;
    }

    /**
     * Collects apps listed under NONE and OPT_TIPS, in that order, skipping OPT_NET_DENY and any
     * other code. Example: {0:[a], 1:[b], 2:[c]} gives apps [a, c]; if nothing is collected the
     * result is null rather than an empty config.
     */
    public ScanConfig getBlackAppListConfig() {
        if (mAppSafeMap != null && mAppSafeMap.size() > 0) {
            int[] operators = new int[]{OperatorValue.NONE, OperatorValue.OPT_TIPS};
            ArrayList<ScanConfig.BlackAppListConfig.AppItem> alist = new ArrayList<>();
            for (int operator : operators) {
                List<AppSafeInfo> sa_list = mAppSafeMap.get(operator);
                if (sa_list == null || sa_list.isEmpty())
                    continue;
                for (AppSafeInfo appSafeInfo : sa_list) {
                    if (appSafeInfo == null)
                        continue;
                    alist.add(new ScanConfig.BlackAppListConfig.AppItem(appSafeInfo.mPkgName, appSafeInfo.mVersion));
                }
            }
            if (alist.size() > 0) {
                ScanConfig.BlackAppListConfig cfg = new ScanConfig.BlackAppListConfig();
                cfg.apps = alist;
                cfg.type = 4;
                return cfg;
            }
        }
        return null;
    }

    /**
     * Only the value 1 counts as enabled; any other integer, including 2, is disabled.
     */
    public boolean isEnable() {
        return mEnable == 1;
    }

    /**
     * Matches the exact package name against the OPT_TIPS list only; packages under NONE or
     * OPT_NET_DENY give false here.
     */
    public boolean isRiskBlackApp(String str) {
        if (mAppSafeMap != null && mAppSafeMap.size() > 0) {
            List<AppSafeInfo> sa_list = mAppSafeMap.get(OperatorValue.OPT_TIPS);
            if (sa_list == null || sa_list.isEmpty())
                return false;
            for (AppSafeInfo appSafeInfo : sa_list) {
                if (appSafeInfo == null)
                    continue;
                if (TextUtils.equals(str, appSafeInfo.mPkgName))
                    return true;
            }
            return false;
        }
        return false;
    }

    /**
     * True when the key was never parsed or maps to NONE; a value of 2, for example, is not
     * ignored.
     */
    public boolean isIgnore(String s) {
        return !mOperations.containsKey(s) || mOperations.get(s) == OperatorValue.NONE;
    }

    public void parseItems(JSONArray jSONArray) {
        if (jSONArray != null && jSONArray.length() > 0) {
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject opt = jSONArray.optJSONObject(i);
                if (opt == null)
                    continue;

                JSONArray blackOpt = opt.optJSONArray("BlackList");
                if (blackOpt == null || blackOpt.length() <= 0)
                    continue;
                // A missing Operation field yields 0, so such entries land under NONE.
                int op = opt.optInt("Operation");

                // Reusing the existing list lets several array items with the same Operation merge
                // into one list.
                List<AppSafeInfo> appSafeInfoList = mAppSafeMap.get(op);
                if (appSafeInfoList == null)
                    appSafeInfoList = new ArrayList<>();

                for (int k = 0; k < blackOpt.length(); k++) {
                    JSONObject jSONObject3 = blackOpt.optJSONObject(k);
                    // Entries need all three keys; an empty-string value still passes because only
                    // presence is checked.
                    if (jSONObject3 == null || !jSONObject3.has("Name") || !jSONObject3.has("Value") || !jSONObject3.has("Version"))
                        continue;
                    AppSafeInfo appSafeInfo = new AppSafeInfo();
                    appSafeInfo.mAppName = jSONObject3.optString("Name");
                    appSafeInfo.mPkgName = jSONObject3.optString("Value");
                    appSafeInfo.mVersion = jSONObject3.optString("Version");
                    appSafeInfo.mOperation = op;
                    appSafeInfoList.add(appSafeInfo);
                }

                mAppSafeMap.put(op, appSafeInfoList);
            }
        }
    }

    public void parseOperationInfo(JSONObject jSONObject) {
        if (jSONObject == null)
            return;
        Iterator<String> keys = jSONObject.keys();
        if (!(keys != null && keys.hasNext()))
            return;
        while (keys.hasNext()) {
            String key = keys.next();
            if (TextUtils.isEmpty(key))
                continue;
            // 行为
            int op = jSONObject.optInt(key);
            // A non-numeric value is stored as 0, which isIgnore then treats as NONE.
            mOperations.put(key, op);
        }
    }
}
