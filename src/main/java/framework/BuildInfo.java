/*
 * Reads build metadata from an optional ConfigMap, using a value only when it is stored under its
 * key with the expected type (Integer, String or Boolean). Otherwise each getter falls back: a
 * fixed build number, the version code and name that CommonUtils returns for ContextHolder.b, null
 * for the URL, and false for the debug flag. setConfig, or assigning the public field, must happen
 * before the getters can see configured values. A null config makes every getter return its
 * fallback.
 */
package framework;

import com.tencent.tmf.android.application.ContextHolder;

import app.netutil.CommonUtils;
import config.ConfigMap;

public class BuildInfo {
    public ConfigMap config;

    /**
     * Example: an Integer 7500 under __BUILD_NO yields 7500, while a missing key, a null config or
     * the String "7500" yields 7420.
     */
    public int getBuildNo() {
        Object o;
        ConfigMap configMap = this.config;
        int buildNo = 7420;
        // instanceof is false for null, so this single test covers a missing config, a missing key
        // and a wrong type, and it protects the cast below.
        if(((configMap == null) ? null : configMap.getValue("__BUILD_NO")) instanceof Integer) {
            configMap = this.config;
            if(configMap != null) {
                o = configMap.getValue("__BUILD_NO");
            }
            else {
                o = null;
            }
            buildNo = ((Integer)o).intValue();
        }

        return buildNo;
    }

    public int getVersionCode() {
        Object o;
        ConfigMap configMap = this.config;
        int versionCode;
        if(((configMap == null) ? null : configMap.getValue("__VERSION_CODE")) instanceof Integer) {
            configMap = this.config;
            if(configMap != null) {
                o = configMap.getValue("__VERSION_CODE");
            }
            else {
                o = null;
            }
            versionCode = ((Integer)o).intValue();
        }
        else {
            // Without a configured Integer, the code comes from CommonUtils applied to the
            // application context held in ContextHolder.b.
            versionCode = CommonUtils.getVersionCode(ContextHolder.b);
        }

        return versionCode;
    }

    public String getVersionName() {
        Object o;
        ConfigMap configMap = this.config;
        String versionName;
        if(((configMap == null) ? null : configMap.getValue("__VERSION_NAME")) instanceof String) {
            configMap = this.config;
            if(configMap != null) {
                o = configMap.getValue("__VERSION_NAME");
            }
            else {
                o = null;
            }
            versionName = (String)o;
        }
        else {
            versionName = CommonUtils.getVersionName(ContextHolder.b);
        }

        return versionName;
    }

    /**
     * The host's download URL of the running version (a String under __CURRENT_URL), or null.
     */
    public String getCurrentUrl() {
        Object o = config == null ? null : config.getValue("__CURRENT_URL");
        return o instanceof String ? (String) o : null;
    }

    public void setConfig(ConfigMap config) {
        this.config = config;
    }

    public boolean isDebug() {
        Object o;
        boolean debug = false;
        ConfigMap configMap = this.config;
        // Only a Boolean counts here, so a String "true" leaves debug false.
        if(((configMap == null) ? null : configMap.getValue("__IS_DEBUG")) instanceof Boolean) {
            configMap = this.config;
            if(configMap != null) {
                o = configMap.getValue("__IS_DEBUG");
            }
            else {
                o = null;
            }

            if(((Boolean)o).booleanValue()) {
                debug = true;
            }
        }

        return debug;
    }
}
