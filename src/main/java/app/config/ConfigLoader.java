/*
 * Loads monitoring configuration either from a cached snapshot or from a server fetch, then hands
 * the resulting JSON to the dispatcher together with the caller's unit. loadConfig first copies
 * user and device fields into params and builds a fetcher from params.url on first use. It then
 * compares the cached snapshot's params and timing with the current ones to pick a path. A server
 * result replaces the in-memory snapshot and is written to shared preferences; loadLocalConfig
 * skips the server and dispatches whatever the cache holds.
 */
package app.config;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.zennerex.Dispatcher;
import app.metric.Unit;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.privacy.PrivacyInformation;
import com.tencent.bugly.common.utils.StringUtil;
import com.tencent.rmonitor.common.logger.Logger;

import java.net.URL;

import org.json.JSONObject;

import runner.Task;
import storage.CacheStore;

public class ConfigLoader implements Task {
    /**
     * Shared across steps: loadConfig fills it from userMeta, passes it to the request and stores
     * it in the new snapshot, so the next cache check compares against these values.
     */
    public final ConfigParams params = new ConfigParams();
    /**
     * Stays null if params.url cannot be parsed, which forces the cache path in loadConfig.
     */
    public ConfigSource source = null;
    public final ConfigStore cache = new ConfigCache();
    public final Dispatcher dispatcher = new Dispatcher();
    public UserMeta userMeta;

    /**
     * A ctr of 2 forces a server fetch whenever a source exists; any other value lets the cache
     * win if it is still valid.
     */
    public void loadConfig(Unit unit, int ctr) {
        // Without userMeta, params keep whatever values earlier calls left in them.
        if (null != userMeta) {
            params.appId = userMeta.appId;
            params.appKey = userMeta.appKey;
            params.appVersionMode = userMeta.appVersionMode;
            params.appVersion = userMeta.appVersion;
            params.sdkVersion = userMeta.sdkVersion;
            params.uin = userMeta.uin;
            params.uniqueId = userMeta.getUniqueID();
            // The model is stored encoded, so sameParams compares encoded values on both sides.
            params.model = StringUtil.encode(PrivacyInformation.getInstance().getModel());
            params.manufacture = PrivacyInformation.getInstance().getManufacture();
            params.osVersion = PrivacyInformation.getInstance().getOSVersion();
        }
        if (null == source) {
            // A malformed URL is logged and swallowed rather than rethrown.
            try {
                URL url = new URL(params.url);
                source = new ConfigFetcher(url);
            } catch (Throwable t) {
                Logger.g.b("RMonitor_config_Loader", t);
            }
        }
        ConfigSnapshot snapshot = ((ConfigCache) cache).load();

        JSONObject json = null;

        boolean loadCache;
        if (null != source) {
            if (ctr == 2) {
                loadCache = false;
            } else {
                // The cache is used only when every compared identity field matches the saved
                // params and the cached data is still inside its refresh interval.
                loadCache = sameParams(snapshot.params, params) && shouldLoadCache(snapshot.data);
            }
        } else {
            // With no source, the cache is the only option.
            loadCache = true;
        }

        if (loadCache) {
            json = snapshot.data.json;
            Logger.g.i("RMonitor_config_Loader", "load config from cache.");
        } else {
            // 从服务端加载
            Logger.g.d("RMonitor_config_Loader", "load config from server.");
            String errorMsg = "";
            // Sends the md5 of the cached data along with the request.
            params.md5 = snapshot.data.md5;
            ConfigFetcher fetcher = (ConfigFetcher) source;
            fetcher.request.prepare(params);
            int state = fetcher.fetch();
            ConfigData data = fetcher.data;
            // Only state 1 takes the fetched JSON; every other state falls back to the cached
            // JSON.
            if (state == 1) {
                json = data.json;
            } else {
                json = snapshot.data.json;
            }
            // State 3 leaves both the snapshot and the preferences untouched; any other state
            // still records the timing fields even when nothing new arrived.
            if (state != 3) {
                boolean updated = state == 1;
                ConfigSnapshot newCache = new ConfigSnapshot(params,
                        data,
                        updated);
                ((ConfigCache) cache).snapshot = newCache;
                SharedPreferences.Editor editor = CacheStore.editor();
                boolean saved;
                if (editor != null) {
                    try {
                        ConfigData newData = newCache.data;
                        editor.putLong("config_next_time", newData.nextTime);
                        editor.putLong("config_update_time_from_apply_in_sec", newData.updateTimeFromApplyInSec);
                        editor.putLong("config_latest_update_time", newData.latestUpdateTime);
                        // Body and md5 are written only on an update, so an unsuccessful fetch
                        // keeps the previously stored body.
                        if (updated) {
                            String configData = newData.json == null ? "" : newData.json.toString();
                            editor.putString("rmonitor_config_data", configData == null ? "" : configData);
                            editor.putString("config_latest_md5_code", newData.md5);
                        }
                        JSONObject applyParams = newCache.params.toJson();
                        String applyData = applyParams == null ? "" : applyParams.toString();
                        editor.putString("config_last_apply_params", applyData == null ? "" : applyData);
                        editor.commit();
                        saved = true;
                    } catch (Throwable t) {
                        errorMsg = t.getMessage();
                        saved = false;
                    }
                } else {
                    errorMsg = "editor is null.";
                    saved = false;
                }
                // Save failures are only logged, so dispatch below still runs.
                if (!saved) {
                    Logger.g.e("RMonitor_config", "save config apply data fail for " + errorMsg);
                }
            }
        }

        // Dispatch is skipped when neither the fetch nor the cache produced JSON.
        if (null != json) {
            dispatcher.dispatch(json, unit);
        }
        unit.record("loadConfig");
    }

    /**
     * Unlike loadConfig, this never contacts the server and records nothing on unit; any exception
     * is logged and swallowed.
     */
    public void loadLocalConfig(Unit unit) {
        try {
            ConfigSnapshot snapshot = ((ConfigCache) cache).load();
            if (null != snapshot.data.json) {
                dispatcher.dispatch(snapshot.data.json, unit);
            }
            Logger.g.d("RMonitor_config_Loader", "load config from local.");
        } catch (Throwable e) {
            Logger.g.e("RMonitor_config_Loader", "load config from local fail.");
        }
    }

    /**
     * Returns false for a null current; TextUtils.equals treats two nulls as equal. md5,
     * manufacture and url are not compared, so they never force a refetch.
     */
    private boolean sameParams(ConfigParams saved, ConfigParams current) {
        return current != null
                && TextUtils.equals(saved.appId, current.appId)
                && TextUtils.equals(saved.appKey, current.appKey)
                && TextUtils.equals(saved.appVersionMode, current.appVersionMode)
                && TextUtils.equals(saved.appVersion, current.appVersion)
                && TextUtils.equals(saved.sdkVersion, current.sdkVersion)
                && TextUtils.equals(saved.uniqueId, current.uniqueId)
                && TextUtils.equals(saved.uin, current.uin)
                && TextUtils.equals(saved.osVersion, current.osVersion)
                && TextUtils.equals(saved.model, current.model);
    }

    private boolean shouldLoadCache(ConfigData data) {
        // Example: latestUpdateTime 1000, now 5000, nextTime 6000 gives 4000 < 6000, so the cache
        // is still used; at now 8000 the gap of 7000 triggers a fetch.
        if (Math.abs(System.currentTimeMillis() - data.latestUpdateTime) < data.nextTime) {
            return true;
        } else {
            return false;
        }
    }
}
