/*
 * Declares an app update service: set up with init and configure, register a listener and a
 * callback, check for updates, show or dismiss an update dialog, and read the state, force flag,
 * version and channel.
 */
package com.tencent.temm.update.api;

import android.content.Context;

/**
 * Update service API; the listener hears of the update package download.
 */
public interface IUpdateService {

    void init(Context context);

    int getState();

    /**
     * Declares no methods, so any implementation satisfies it.
     */
    public interface UpdateCallback {

    }

    public interface UpdateListener {

        void onDownloadStart();

        void onDownloading(int percent);

        void onDownloadFail();
    }

    void configure(boolean isDebugMode, boolean isShowNotification);

    void setListener(IUpdateService.UpdateListener listener);

    void setCallback(IUpdateService.UpdateCallback callback);

    void checkUpdate();

    /**
     * Takes all nineteen dialog and package settings in one call, in this fixed order.
     */
    void showUpdateDialog(String dialogTitle, String dialogTips, String negativeText, String positiveText, String apkUrl, int apkSize, String apkMd5, int width, int height, int color, int iconId, int textLineSpace, int positiveTextSize, int positiveTextMargin, boolean isHorizontal, String changeLog, String isMaterial, String cachePath, boolean isForce);

    boolean isForceUpdate();

    void dismiss();

    int getVersionCode();

    String getVersionName();

    String getChannel();

    void setChannel(String channel);
}
