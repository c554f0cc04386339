/*
 * Runs on the given Looper and handles only message 1000, which carries a new guid in msg.obj. It
 * stores the guid in the owning GuidManager and marks it initialized, then drains the pending
 * callbacks and hands each one the guid. Finally it adds the manager's cache file to the extra log
 * paths; other message codes are ignored.
 */
package app.bootstrap;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import app.log.LogFileHelper;
import app.log.LogWrapper;
import debug.DebugLog;

public class GuidUpdateHandler extends Handler {

    public final GuidManager owner;

    public GuidUpdateHandler(GuidManager manager, Looper looper) {
        super(looper);
        this.owner = manager;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            // 更新内存中的guid并通知等待中的监听者
            case 1000: {
                LogWrapper.info("Main_GuidManager", "收到更新内存guid信息的消息");
                // The guid and the initialized flag are set before callbacks run, so a callback
                // that reads the owner sees the new value.
                this.owner.guid = (String) msg.obj;
                this.owner.initialized = true;

                ArrayList<GuidManager.GuidCallback> newCallbacks;
                // The list is copied and cleared under the owner's lock, then the callbacks run
                // outside it; each pending callback is called once and dropped.
                synchronized (owner.lock) {
                    newCallbacks = new ArrayList<>(owner.callbacks);
                    owner.callbacks.clear();
                }

                int size = newCallbacks.size();
                DebugLog.debug("发送guid信息已更新的消息，监听者数据：", size, "Main_GuidManager");
                if (size > 0) {
                    for (GuidManager.GuidCallback callback : newCallbacks) {
                        callback.onResult(owner.guid);
                    }
                }

                String guidFile = owner.cacheFile;
                ArrayList<String> logFiles = LogFileHelper.extraLogPaths;
                try {
                    // The contains check keeps the path from being added twice when message 1000
                    // arrives more than once; an empty path is skipped.
                    if (!TextUtils.isEmpty(guidFile) && !LogFileHelper.extraLogPaths.contains(guidFile)) {
                        LogFileHelper.extraLogPaths.add(guidFile);
                    }
                } catch (Exception e) {
                }
            }
            break;
        }
    }
}
