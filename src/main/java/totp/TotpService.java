/*
 * Keeps the app's current TOTP data in a lazily created singleton and decides whether it may be
 * shown to the logged-in user. parseData stores the parsed bean and its raw text in memory. toShow
 * falls back to the text saved under "k_t_r_d" when memory is empty. It then compares the login
 * user's userId and menuId with the bean's userId and domain. It returns 0 on a match and persists
 * the raw text, -2 on a mismatch and clears memory, and -1 when there is no data at all.
 */
package totp;

import android.text.TextUtils;

import app.store.SettingsStore;

import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.temm.mummodule.api.UserInfoBean;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import logger.AppLogger;

import vpn.helpers.VpnUtils;

public class TotpService {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    public static volatile TotpService instance;
    public TotpBean totpData;
    public String rawData;
    public static boolean initialized;
    /**
     * The "can't show" warning is logged once; TokenChannelHandler clears it after logging.
     */
    public static boolean warnCannotShow = true;

    public static TotpService getInstance() {
        if (instance == null) {
            synchronized (TotpService.class) {
                if (instance == null) {
                    instance = new TotpService();
                }
            }
        }

        return instance;
    }

    /**
     * On a parse failure, the earlier totpData and rawData are left untouched.
     */
    public boolean parseData(String data) {
        AppLogger.log(1, "Main_TOTPService", "parseData");
        TotpBean totpBean = TotpBean.parse(data);
        if (totpBean == null) {
            AppLogger.log(1, "Main_TOTPService", "parseData failed, parse data error.");
            return false;
        }

        this.totpData = totpBean;
        AppLogger.log(1, "Main_TOTPService", VpnUtils.newBuilderWith("parseData, success,  dataUser: ").append(this.totpData.userId).toString());
        this.rawData = data;
        return true;
    }

    public int toShow() {
        if (this.totpData == null) {
            // Only the bean is rebuilt from storage. rawData stays null on this path, so a later
            // match does not rewrite the store.
            String localData = SettingsStore.SettingsStoreHolder.instance.store.getString("k_t_r_d", "");
            AppLogger.log(1, "Main_TOTPService", "toShow, load from local");
            if (!TextUtils.isEmpty(localData)) {
                // 重新解析一遍
                this.totpData = TotpBean.parse(localData);
            }
        }

        if (this.totpData == null) {
            AppLogger.log(1, "Main_TOTPService", "toShow, empty local and memory data.");
            return -1;
        }

        UserInfoBean userInfo = ServiceManager.with(ContextHolder.appContext).getService(ILoginService.class).getUserInfo();
        AppLogger.log(1, "Main_TOTPService", String.format("toShow, currentUserID: %s, dataUserID: %s，currentMenuID: %s, dataMenuID: %s", userInfo.userId, this.totpData.userId, userInfo.menuId, this.totpData.domain));
        // TextUtils.equals treats two nulls as equal, so a bean without a userId matches a user
        // whose userId is also null.
        boolean same = TextUtils.equals(userInfo.userId, this.totpData.userId) &&
                TextUtils.equals(userInfo.menuId, this.totpData.domain);
        AppLogger.log(1, "Main_TOTPService", "toShow: " + same);
        if (same) {
            AppLogger.log(1, "Main_TOTPService", "当前用户与totp码的来源一致，保存数据到本地！！！");
            if (this.rawData != null) {
                SettingsStore.SettingsStoreHolder.instance.store.putString("k_t_r_d", this.rawData);
            }
            return 0;
        } else {
            // totpData and rawData are cleared. The stored value remains.
            this.totpData = null;
            this.rawData = null;
            AppLogger.log(1, "Main_TOTPService", "当前用户与totp码的来源不一致，清除内存数据！！！");
            // The next toShow finds totpData null, reparses the stored text and runs the same
            // comparison again.
            return -2;
        }
    }
}
