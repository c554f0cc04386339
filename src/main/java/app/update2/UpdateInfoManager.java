/*
 * Keeps the pending update's target information in preferences through PrefsUtil. It compares
 * dotted version strings, decides whether an update is pending, gathers the stored fields into a
 * DownloadInfo and can reset them. It also records, per logged-in user, when the update dialog was
 * cancelled, keyed by "id_name" from the login service, and hides the dialog for the rest of that
 * calendar day. One shared instance comes from the holder interface.
 */
package app.update2;

import android.text.TextUtils;

import app.log.LogWrapper;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.temm.mummodule.api.UserInfoBean;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;
import download2.DownloadInfo;
import framework.FrameworkHost;
import java.util.Calendar;
import vpn.helpers.VpnUtils;

/**
 * 升级信息管理类
 * 维护目前要升级的目标版本信息，比如版本号、升级包信息
 */
public class UpdateInfoManager {   // 升级信息管理
    private static final String TAG = "UPDATE_UpdateInfoManager";

    /**
     * Interface fields are static final, so this single instance is created when first accessed.
     */
    public interface UpdateInfoManagerHolder {
        UpdateInfoManager instance = new UpdateInfoManager();
    }

    /**
     * 比较本地版本号和云端下发的版本号，如果云端版本大，则需要升级
     *
     * @param localVersion 本地安装的版本号. eg. 3.0.0.1
     * @param tenVersion   云上下发的版本号. eg. 3.0.0.2
     * @return true-需要升级；false-不需要升级
     */
    public boolean isCloudVersionNewer(String localVersion, String tenVersion) {
        if (!TextUtils.isEmpty(localVersion) && !TextUtils.isEmpty(tenVersion)) {
            String[] localSplit = localVersion.split("\\.");
            String[] cloudSplit = tenVersion.split("\\.");
            int localLen = localSplit.length;
            int cloudLen = cloudSplit.length;
            if (cloudLen > localLen) {
                LogWrapper.info(TAG, "云端版本号切分更长，大于本地版本号，需要升级。当前已安装版本:  " + localVersion + ", 拉到的版本:" + tenVersion);
                return true;
            }

            if (cloudLen < localLen) {
                LogWrapper.info(TAG, "云端版本号切分更短，小于本地版本号，不需要升级。当前已安装版本:  " + localVersion + ", 拉到的版本:" + tenVersion);
                return false;
            }

            for (int i = 0; i < cloudLen; i++) {
                int cloudIntData = Integer.parseInt(cloudSplit[i]);
                int localIntData = Integer.parseInt(localSplit[i]);
                if (cloudIntData > localIntData) {
                    LogWrapper.info(TAG, "云端版本号切分数字大于本地版本号，需要升级。当前已安装版本:  " + localVersion + ", 拉到的版本:" + tenVersion);
                    return true;
                }

                if (cloudIntData < localIntData) {
                    LogWrapper.info(TAG, "云端版本号切分数字小于本地版本号，不需要升级。当前已安装版本:  " + localVersion + ", 拉到的版本:" + tenVersion);
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * 清除可能存在的版本升级相关的信息
     */
    public void clearVersionUpdateInfo() {
        // Resets the version, URL, path and direct-download keys to empty, false or -1. The
        // KEY_UPDATE_* schedule keys that loadUpdateInfo reads are left as they are.
        LogWrapper.info(TAG, "clearVersionUpdateInfo");
        PrefsUtil.putString("key_last_version", "");
        PrefsUtil.putBoolean("key_update_app_need", false);
        PrefsUtil.putInt("key_update_app_upgrade_status", -1);
        PrefsUtil.putString("key_update_app_description", "");
        PrefsUtil.putString("key_u_a_i_u", "");
        PrefsUtil.putString("key_u_a_i_u_f_m", "");
        PrefsUtil.putString("key_update_app_apk_local", "");
        PrefsUtil.putInt("key_d_u_u_f", -1);
        PrefsUtil.putString("key_u_a_e_u", "");
        PrefsUtil.putString("key_u_a_e_u_f_m", "");
        PrefsUtil.putString("key_update_app_new_version", "");
        PrefsUtil.putBoolean("key_use_6783", false);
        PrefsUtil.putString("key_6783_app_md5", "");
        PrefsUtil.putString("key_6783_app_download_url", "");
        PrefsUtil.putString("key_6783_app_version", "");
        PrefsUtil.putBoolean("key_6783_app_is_gray_version", false);
    }

    /**
     * 获取安装包下载路径
     */
    public String getLocalApkPath() {
        return PrefsUtil.getString("key_update_app_apk_local");
    }

    /**
     * 判断是否需要升级
     */
    public boolean needsUpdate() {
        // All three conditions must hold. Short-circuiting means the version comparison, which can
        // throw on a bad segment, runs only when the flag is set and the switch is non-zero.
        return PrefsUtil.getBoolean("key_update_app_need") &&
                PrefsUtil.getInt("KEY_UPDATE_MOdifySwitch") != 0 &&
                isCloudVersionNewer(FrameworkHost.FrameworkHostHolder.instance.info.getVersionName(), getTargetVersion());
    }

    /**
     * 获取目标升级版本
     */
    public String getTargetVersion() {
        // When the direct-download flag is set, its own version key replaces the normal target
        // version.
        if (PrefsUtil.getBoolean("key_use_6783")) {
            return PrefsUtil.getString("key_6783_app_version");
        }

        return PrefsUtil.getString("key_update_app_new_version");
    }

    /**
     * 获取登录的用户标识，userId_userName
     *
     * @return 成功返回用户标识; 否则返回 null.
     */
    public final String getLoginKey() {
        // Joins the id and name with an underscore, so id 42 and name "user" give "42_user". An
        // empty name gives null even when an id exists.
        ILoginService loginService =
                ServiceManager.with(ContextHolder.appContext).getService(ILoginService.class);
        UserInfoBean userInfoBean = loginService.getUserInfo();
        int vuid = userInfoBean.id;
        String vpn_username = userInfoBean.userName;
        if (!TextUtils.isEmpty(vpn_username)) {
            return vuid + "_" + vpn_username;
        }
        return null;
    }

    public DownloadInfo loadUpdateInfo() {
        // Builds a fresh object from preferences on every call, so changes to the returned object
        // are not saved back.
        DownloadInfo info = new DownloadInfo();
        info.description = PrefsUtil.getString("key_update_app_description");
        info.cdnUrl = PrefsUtil.getString("key_u_a_i_u");
        info.cdnBackupUrl = PrefsUtil.getString("key_u_a_i_u_f_m");
        info.savePath = PrefsUtil.getString("key_update_app_apk_local");
        info.updateType = PrefsUtil.getString("KEY_UPDATE_TYPE");
        info.timeType = PrefsUtil.getInt("KEY_UPDATE_TIME_TYPE");
        info.upgradeDay = PrefsUtil.getInt("KEY_UPDATE_DAY");
        info.startHour = PrefsUtil.getInt("KEY_UPDATE_HOUR");
        info.endHour = PrefsUtil.getInt("KEY_UPDATE_HOUR_END");
        info.endMinute = PrefsUtil.getInt("KEY_UPDATE_MINUTE");
        info.endMinuteValue = PrefsUtil.getInt("KEY_UPDATE_MINUTEEND");
        info.urlMode = PrefsUtil.getInt("key_d_u_u_f");
        info.url = PrefsUtil.getString("key_u_a_e_u");
        info.backupUrl = PrefsUtil.getString("key_u_a_e_u_f_m");
        info.key = PrefsUtil.getString("key_update_app_new_version");
        info.directOnly = PrefsUtil.getBoolean("key_use_6783");
        info.directName = PrefsUtil.getString("key_6783_app_md5");
        info.directUrl = PrefsUtil.getString("key_6783_app_download_url");
        info.directVersion = PrefsUtil.getString("key_6783_app_version");
        PrefsUtil.getBoolean("key_6783_app_is_gray_version").booleanValue();
        return info;
    }

    /**
     * 是否需要展示弹窗
     * 需要展示：用户本日未点击弹窗取消按钮
     * 不需要展示：用户本日已点击弹窗取消按钮
     */
    public boolean shouldShowUpdateDialog() {
        // Without a login key the dialog is always shown. Otherwise the stored cancel time is
        // compared with now by year, month and day in the default time zone, and a missing value
        // (-1) counts as not cancelled today. A cancel at 23:50 followed by a check at 00:10 the
        // next day differs in DATE, so the dialog shows.
        String key = getLoginKey();
        if (TextUtils.isEmpty(key)) {
            VpnUtils.logMessage(key, " 用户未登录，需要展示弹窗", TAG);
            return true;
        }
        String cancelTimeKey = "key_last_user_cancel_time_" + key;
        long lastTime = Long.valueOf(PrefsUtil.prefs.getLong(cancelTimeKey, -1L));
        long currentTime = System.currentTimeMillis();
        boolean sameDay = false;
        if (lastTime > 0 && currentTime > 0) {
            Calendar lastCalendar = Calendar.getInstance();
            Calendar currentCalendar = Calendar.getInstance();
            lastCalendar.setTimeInMillis(lastTime);
            currentCalendar.setTimeInMillis(currentTime);
            sameDay = lastCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR) &&
                    lastCalendar.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH) &&
                    lastCalendar.get(Calendar.DATE) == currentCalendar.get(Calendar.DATE);
        }
        boolean res = !sameDay;
        if (res) {
            VpnUtils.logMessage(key, " 用户本日未点击弹窗取消按钮，需要展示弹窗", TAG);
        } else {
            VpnUtils.logMessage(key, " 用户本日已点击弹窗取消按钮，不需要展示弹窗", TAG);
        }
        return res;
    }

    /**
     * 保存用户取消下载的时间戳
     */
    public void saveUserCancelTime(long cancelTime) {
        // Builds the same key as shouldShowUpdateDialog so the two pair up. With no login, string
        // concatenation stores the time under a key ending in "null", which shouldShowUpdateDialog
        // never reads because it returns early. commit() writes synchronously.
        String key = getLoginKey();
        key = "key_last_user_cancel_time_" + key;
        PrefsUtil.prefs.edit().putLong(key, cancelTime).commit();
    }
}
