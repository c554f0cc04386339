/*
 * Background task that settles the device guid and persists it. With regenerate set it always
 * creates a new value. Otherwise it keeps the stored value when the init flag is set, then tries
 * the external-storage files, then generates one. A non-empty result is upper-cased, set on the
 * manager, written to the three files and the store, and message 1000 is then sent to mainHandler.
 */
package app.bootstrap;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.tencent.tmf.android.application.ContextHolder;

import java.io.File;

import app.log.LogWrapper;
import app.util2.FileUtils;
import vpn.helpers.VpnUtils;

public class GuidRefresher implements Runnable {
    public final GuidManager manager;
    /**
     * When true, skips every stored copy and forces generateGuid.
     */
    public final boolean regenerate;

    public GuidRefresher(GuidManager manager, boolean regenerate) {
        this.manager = manager;
        this.regenerate = regenerate;
    }

    @Override
    public void run() {
        String guid = null;
        GuidManager guidManager = this.manager;
        if (regenerate) {
            guid = guidManager.generateGuid();
            LogWrapper.error("Main_GuidManager", "ReGenGuid，重新生成guid：" + guid);
        } else {
            boolean initialized = guidManager.settings.store.getBoolean("key_guid_init", false);
            guid = guidManager.settings.getGuidData();
            LogWrapper.info("Main_GuidManager", "召回guid，本地文件标识是否初始化过？" + initialized + ", 从SP文件获取到guid：" + guid);
            // Recovery runs when the flag was never set or the stored guid is empty, even if the
            // flag is true.
            if (!initialized || TextUtils.isEmpty(guid)) {
                // Without mounted storage and write permission the files are not read at all and a
                // new guid is generated directly.
                if (FileUtils.isExternalStorageMounted() && ContextCompat.checkSelfPermission(ContextHolder.b, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    guid = guidManager.readGuidFromSdCard();
                    LogWrapper.info("Main_GuidManager", "召回guid，从SdCard文件中获取到guid：" + guid);
                            if (TextUtils.isEmpty(guid)) {
                                guid = guidManager.generateGuid();
                                VpnUtils.logMessage("召回guid，没有SDCard权限/SD中没有缓存，重新生成guid：", guid, "Main_GuidManager");
                    }
                } else {
                    guid = guidManager.generateGuid();
                    VpnUtils.logMessage("召回guid，没有SDCard权限/SD中没有缓存，重新生成guid：", guid, "Main_GuidManager");
                }
            }
        }
        VpnUtils.logMessage("新生成guid/召回guid，guid：", guid, "Main_GuidManager");
        GuidManager guidManager2 = manager;
        String guid2 = guid;
        LogWrapper.info("Main_GuidManager", "保存guid至本地文件，guid：" + guid2);
        // An empty guid skips all persistence, but the message below is still sent.
        if (!TextUtils.isEmpty(guid2)) {
            String upperCase = guid2.toUpperCase();
            guidManager2.guid = upperCase;
            guidManager2.saveGuidToFile(upperCase, new File(guidManager2.primaryGuidFile));
            guidManager2.saveGuidToFile(upperCase, new File(guidManager2.secondaryGuidFile));
            guidManager2.saveGuidToFile(upperCase, new File(guidManager2.packageGuidFile));
            guidManager2.settings.store.putString("key_guid_data", upperCase);
            // The init flag is set only after the value itself has been stored, so a set flag
            // implies a stored guid.
            guidManager2.settings.store.putBoolean("key_guid_init", true);
        }
        LogWrapper.info("Main_GuidManager", "发送消息，通知更新内存的guid信息");
        // The message carries the guid as found or generated, not the upper-cased copy stored
        // above.
        manager.mainHandler.obtainMessage(1000, guid).sendToTarget();
    }
}
