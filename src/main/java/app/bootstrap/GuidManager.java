/*
 * Produces and keeps a device identifier (guid). generateGuid hashes several device properties
 * into an upper-case digest. readGuidFromSdCard returns the first decodable copy among three
 * external-storage files, and saveGuidToFile writes an encoded copy to one file. getGuid serves
 * the in-memory value and falls back to the settings store. The single instance from
 * GuidManagerHolder owns a background handler for delayed writes and a main-looper handler that
 * GuidRefresher messages once it has settled and persisted the guid. requestGuid answers at once
 * when initialized is true and otherwise queues the callback under lock.
 */
package app.bootstrap;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import com.tencent.temm.service.api.IThreadPool;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.log.LogWrapper;
import app.netutil.CommonUtils;
import app.store.SettingsStore;
import app.util2.CodecUtils;
import app.util2.DeviceInfo2;
import app.util2.FileUtils;
import app.vpn.service.Http2Codes;
import debug.DebugLogger2;
import format.LogFormatter;
import text.TextAppender;
import vpn.helpers.VpnUtils;

public class GuidManager {
    /**
     * Bound to the "guid-init" thread started in the constructor; generateGuid posts its delayed
     * cache write here, and the null check there only matters if it runs before this is assigned.
     */
    public final Handler workHandler;
    public final Handler mainHandler;
    /**
     * Guarded by lock; requestGuid adds a callback only if an equal one is not already present.
     */
    public final List<GuidCallback> callbacks = new ArrayList<>();
    public final Object lock = new Object();
    /**
     * Read without the lock in requestGuid; while false, callers are queued instead of answered.
     */
    public boolean initialized = false;
    /**
     * Starts empty so the first getGuid falls back to the settings store; GuidRefresher stores the
     * upper-case value here.
     */
    public String guid = "";
    public final SettingsStore settings;
    /**
     * The same config file name in three directories; readGuidFromSdCard tries them in declaration
     * order and GuidRefresher writes all three.
     */
    public final String primaryGuidFile;
    public final String secondaryGuidFile;
    public final String packageGuidFile;
    /**
     * Written only by GuidSdCardWriter, never read in this class.
     */
    public final String cacheFile;

    
    /**
     * The thread must be started before getLooper, because HandlerThread.getLooper returns null
     * for a thread that is not alive.
     */
    public GuidManager(GuidUpdateHandler manager) {
        String configName = VpnUtils.newBuilderWith(".").append(ContextHolder.b.getPackageName()).append(".ioa_info_id.config").toString();
        primaryGuidFile = Environment.getExternalStorageDirectory().getPath() + "/" + configName;
        secondaryGuidFile = Environment.getExternalStorageDirectory().getPath() + "/tencent/" + configName;
        packageGuidFile = Environment.getExternalStorageDirectory().getPath() + "/" + ContextHolder.a.getPackageName() + "/" + configName;
        cacheFile = Environment.getExternalStorageDirectory().getPath() + "/" + ContextHolder.a.getPackageName() + "/" + "cache.dat";
        IThreadPool threadPool = ServiceManager.with(ContextHolder.b).getService(IThreadPool.class);
        HandlerThread thread = threadPool.newHandlerThread("guid-init", 0);
        thread.start();
        settings = SettingsStore.SettingsStoreHolder.instance;
        workHandler = new Handler(thread.getLooper());
        // Receives message 1000, carrying the settled guid, from GuidRefresher.
        mainHandler = new GuidUpdateHandler(this, Looper.getMainLooper());
    }

    /**
     * An interface field is initialized when the interface is first initialized, so the manager is
     * built once, on first access to instance.
     */
    public interface GuidManagerHolder {
        GuidManager instance = new GuidManager(null);
    }

    public interface GuidCallback {
        void onResult(String guid);
    }

    /**
     * Falls back from a missing Android ID to random data, joins device properties, strips
     * separators, upper-cases the result and digests it. The inputs are logged, and a delayed
     * cache write is scheduled before the digest is returned.
     */
    public final String generateGuid() {
        String androidId = DeviceInfo2.getAndroidId(ContextHolder.a);
        // An ID shorter than 5 characters counts as missing; for example "abc" is replaced by a
        // random UUID string followed by the current time in milliseconds.
        if (TextUtils.isEmpty(androidId) || androidId.length() < 5) {
            try {
                androidId = UUID.randomUUID().toString() + System.currentTimeMillis();
            } catch (Exception ignore) {
            }
        }
        // Reached only if the UUID step threw; appending the time makes the value at least 5
        // characters long.
        if (TextUtils.isEmpty(androidId) || androidId.length() < 5) {
            androidId = LogFormatter.concatPair("", androidId).append(System.currentTimeMillis()).toString();
        }
        String macAddress = DeviceInfo2.getMacAddress(ContextHolder.a);
        String bluetoothAddress = DeviceInfo2.getBluetoothAddress(ContextHolder.a);
        String model = DeviceInfo2.getModel();
        String brand = Build.BRAND;
        String device = Build.DEVICE;
        String radioVersion = Build.getRadioVersion();
        DisplayMetrics metrics = ContextHolder.a.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        String concatenated = TextAppender.appendValues("", androidId, macAddress, bluetoothAddress, brand).append(width).append(height).append(device).append(radioVersion).append(model).toString();
        // Separators are removed before hashing, so "aa:bb-cc_dd,1" becomes "AABBCCDD1".
        String cleaned = concatenated.replace(":", "").replace(",", "").replace("_", "").replace("-", "").toUpperCase();
        String digest = CodecUtils.digest(cleaned).toUpperCase();
        if (TextUtils.isEmpty(digest)) {
            // If the digest comes back empty, the cleaned string itself is used, cut to its first
            // 32 characters when longer.
            digest = cleaned.length() > 32 ? cleaned.substring(0, 32) : cleaned;
        }
        StringBuilder builder = Http2Codes.newBuilder("生成新的guid: ", digest, ", len: ");
        builder.append(digest.length());
        builder.append(", by [androidId:");
        builder.append(androidId);
        builder.append(", mac: ");
        DebugLogger2.appendAll(builder, macAddress, ", bluetoothMac: ", bluetoothAddress, ", brand: ");
        builder.append(brand);
        builder.append(", sw: ");
        builder.append(width);
        builder.append(", sh: ");
        builder.append(height);
        builder.append(", device: ");
        builder.append(device);
        builder.append(", radioVersion: ");
        DebugLogger2.appendAll(builder, radioVersion, ", modelName: ", model, "]. raw: ");
        String digest2 = builder.append(concatenated).append(" formatted: ").append(cleaned).toString();
        LogWrapper.info("Main_GuidManager", digest2);
        Handler handler = workHandler;
        if (handler != null) {
            // The full log text built above is handed to the writer 3000 ms later on the worker
            // thread, so the caller is not blocked by file IO.
            handler.postDelayed(new GuidSdCardWriter(this, digest2), 3000L);
        }
        return digest;
    }

    /**
     * Does not mark the manager initialized; the result stays empty if the store has nothing
     * either, and the next call retries the store.
     */
    public String getGuid() {
        if (TextUtils.isEmpty(guid)) {
            guid = settings.getGuidData();
        }
        return guid;
    }

    /**
     * When initialized, the callback runs synchronously on the caller's thread with the current
     * guid; otherwise it waits in callbacks.
     */
    public void requestGuid(GuidCallback callback) {
        LogFormatter.logBoolean(VpnUtils.newBuilderWith("异步获取guid，guid服务是否初始化？"), initialized, "Main_GuidManager");
        if (initialized) {
            callback.onResult(guid);
            return;
        }
        synchronized (lock) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    /**
     * Tries the three files in order, skipping any that is missing, empty or fails to decode.
     * Returns the first non-empty decoded value upper-cased, or null when none works. It checks no
     * permission itself; GuidRefresher checks before calling.
     */
    public final String readGuidFromSdCard() {
        File[] files = {new File(primaryGuidFile), new File(secondaryGuidFile), new File(packageGuidFile)};
        for (File file : files) {
            if (file.exists()) {
                byte[] data = FileUtils.readFileToBytes(file);
                if (!(data == null || data.length == 0)){
                    String decrypted = CommonUtils.decryptAndInflate(data);
                    if (!TextUtils.isEmpty(decrypted)) {
                        String upper = decrypted.toUpperCase();
                        if (!TextUtils.isEmpty(upper)) {
                            return upper;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Writes nothing unless external storage is mounted, WRITE_EXTERNAL_STORAGE is granted and
     * guid is non-empty; an empty encoding result also skips the write.
     */
    public final void saveGuidToFile(String guid, File file) {
        boolean hasPermission = FileUtils.isExternalStorageMounted() && ContextCompat.checkSelfPermission(ContextHolder.b, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        String msg = Http2Codes.newBuilder("保存guid到文件，guid：", guid, " 存储文件名：").append(file.getAbsolutePath()).append(" 是否有SDCard权限？").append(hasPermission).toString();
        LogWrapper.info("Main_GuidManager", msg);
        if (hasPermission && !TextUtils.isEmpty(guid)) {
            String encrypted = CommonUtils.compressAndEncrypt(guid.getBytes());
            LogWrapper.info("Main_GuidManager", "保存guid到文件，加密压缩后数据：" + encrypted);
            if (TextUtils.isEmpty(encrypted)) {
                return;
            }
            FileUtils.writeBytesToFile(file, encrypted.getBytes(), false);
        }
    }
}
