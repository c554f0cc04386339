/*
 * Serves the Flutter about-page channel. deliver_app_version returns the version map from
 * AboutModuleState, and click_update_btn reacts to the update service state. download_complete
 * reports whether the package is downloaded, download_cancel unregisters the network observer and
 * dismisses the update, and request_develop_mode turns off log truncation. AboutModuleState holds
 * the shared update service, listener and observer. DownloadListener and the task classes post
 * work to the main thread and reach Flutter through methodChannel, with notifyDownloadFail sending
 * failType -2, -1 or -4.
 */
package aboutupdate;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.tencent.temm.update.api.IUpdateService;
import com.tencent.tmf.android.application.ContextHolder;

import app.netutil.CommonUtils;
import app.netutil.MainHandler;
import app.netutil.NullChecks;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Objects;

import com.tencent.ioa.R;
import app.packages.NetworkConfig;
import app.result.ResultMap;
import flutter.channel.ChannelSender;
import app.log.LogWrapper;
import app.util2.AppUtil;
import app.plugin.ActivityPluginHandler;
import app.plugin.ChannelHandler;

public class AboutModuleHandler extends ActivityPluginHandler {
    public AboutModuleHandler() {
        // handleMethodCall casts its channelHandler argument to AboutModuleState, so the state
        // built here is the type this handler expects to receive back.
        super(new AboutModuleState(), "com.tencent.ioa/channel_about_module");
    }

    @Override
    public void handleMethodCall(@NonNull ChannelHandler channelHandler, @NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        // Every branch reads its data through this cast, so the channelHandler passed in must be
        // an AboutModuleState; any other type throws ClassCastException.
        AboutModuleState aboutModuleState = (AboutModuleState) channelHandler;
        if ("deliver_app_version".equals(methodCall.method)) {
            // Keys are copied one by one. sVersion comes out null when buildVersionInfo left it
            // out because ServerEndVersion is absent.
            HashMap<String, Object> hashMap = aboutModuleState.buildVersionInfo();
            ResultMap.ResultMapBuilder builder = ResultMap.builder();
            builder.map.put("msg", "获取app版本成功");
            builder.put("cVersion", hashMap.get("cVersion"));
            builder.put("isLatest", hashMap.get("isLatest"));
            builder.put("nVersion", hashMap.get("nVersion"));
            builder.put("isAuth", hashMap.get("isAuth"));
            builder.put("isRegis", hashMap.get("isRegis"));
            builder.put("sVersion", hashMap.get("sVersion"));
            result.success(builder.map);
        } else if ("click_update_btn".equals(methodCall.method)) {
            Objects.requireNonNull(aboutModuleState);
            if (!CommonUtils.isNetworkConnected()) {
                // Offline clicks stop here: no listener is set, getState() is not called, and
                // Flutter gets failType -2.
                AppUtil.showToast(ContextHolder.appContext.getString(R.string.tip_no_network), 0);
                ((AboutModuleHandler) aboutModuleState.plugin).notifyDownloadFail(-2);
            } else {
                // The listener is installed before getState(), so callbacks from a download that
                // getState() starts reach DownloadListener.
                aboutModuleState.updateService.setListener(aboutModuleState.downloadListener);
                // The state from getState() picks the reaction: 1 logs that a download starts, 2 toasts
                // that it is already downloading, 3 installs through init, and 6 toasts that it is
                // waiting. Other values do nothing.
                int state = aboutModuleState.updateService.getState();
                try {
                    // The observer is made on the first click and reused after that;
                    // download_cancel removes it from wifiState but keeps the reference.
                    if (NullChecks.isNull(aboutModuleState.versionObserver)) {
                        aboutModuleState.versionObserver = new NetworkChangeObserver(aboutModuleState);
                    }
                    NetworkConfig.InstanceHolder.instance.wifiState.addObserver(aboutModuleState.versionObserver);
                } catch (Throwable ignored) {
                }
                if (state != 1) {
                    if (state != 2) {
                        if (state != 3) {
                            if (state == 6) {
                                Toast.makeText(ContextHolder.appContext, "正在等待下载", 0).show();
                                LogWrapper.info("Main_AboutModuleHandler", "clickUpdateBtn: 正在等待下载");
                            }
                        } else {
                            LogWrapper.info("Main_AboutModuleHandler", "clickUpdateBtn: 安装包已下载完成，安装app");
                            aboutModuleState.updateService.init(ContextHolder.appContext);
                        }
                    } else {
                        Context context = ContextHolder.appContext;
                        Toast.makeText(context, context.getString(R.string.state_download_ing), 0).show();
                        LogWrapper.info("Main_AboutModuleHandler", "clickUpdateBtn: 已经正在下载");
                    }
                } else {
                    LogWrapper.info("Main_AboutModuleHandler", "clickUpdateBtn: 安装包不存在，开始下载");
                }
            }
        } else if ("download_complete".equals(methodCall.method)) {
            // Only state 3 from getVersionCode() counts as downloaded.
            boolean downloaded = aboutModuleState.updateService.getVersionCode() == 3;
            ResultMap.ResultMapBuilder builder = ResultMap.builder();
            // downloaded is taken from getVersionCode(), not from the getState() value that
            // click_update_btn uses.
            builder.put("isDownloaded", downloaded);
            builder.map.put("msg", "获取升级包是否下载完成成功");
            result.success(builder.map);
        } else if ("download_cancel".equals(methodCall.method)) {
            Objects.requireNonNull(aboutModuleState);
            try {
                // Unregisters only an observer that click_update_btn created. dismiss() is called even
                // if unregistering throws.
                if (NullChecks.nonNull(aboutModuleState.versionObserver)) {
                    NetworkConfig.InstanceHolder.instance.wifiState.removeObserver(aboutModuleState.versionObserver);
                }
            } catch (Throwable ignored) {
            }
            aboutModuleState.updateService.dismiss();
        } else if ("request_develop_mode".equals(methodCall.method)) {
            Objects.requireNonNull(aboutModuleState);
            // Developer mode logs long messages in full: the 20-page cap is lifted.
            LogWrapper.info("Main_AboutModuleHandler", "********* requestDevelopMode ************");
            AppUtil.showToast(ContextHolder.c.getString(R.string.open_develop_mode), 0);
            LogWrapper.truncateLongLogs = false;
        }
    }

    /**
     * failType comes from the caller: -2 here when offline at click, and -1 or -4 from
     * DownloadCheckTask. With no methodChannel the notice is dropped.
     */
    public void notifyDownloadFail(int failType) {
        HashMap hashMap = new HashMap();
        hashMap.put("failType", failType);
        ChannelSender channelSender = this.methodChannel;
        if (channelSender != null) {
            channelSender.invokeOnMain("download_fail", hashMap);
        }
    }

    /**
     * Hears of the update package download started from this page: its start is told to Flutter,
     * and a failure runs the download check.
     */
    public static class DownloadListener implements IUpdateService.UpdateListener {
        public final AboutModuleState outer;

        public DownloadListener(AboutModuleState outer) {
            this.outer = outer;
        }

        @Override
        public void onDownloadStart() {
            // Listener callbacks post their work to the main handler and do not touch the channel
            // directly.
            MainHandler.handler.post(new DownloadStartTask(outer));
        }

        @Override
        public void onDownloading(int percent) {
            // Progress is only logged; Flutter is not told the percent.
            LogWrapper.info("Main_AboutModuleHandler", "onDownloading: " + percent + "%");
        }

        @Override
        public void onDownloadFail() {
            // The posted DownloadCheckTask sets downloadPaused, which NetworkChangeObserver reads
            // to resume the download.
            MainHandler.handler.post(new DownloadCheckTask(outer));
        }
    }
}
