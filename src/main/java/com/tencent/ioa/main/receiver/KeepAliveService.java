/*
 * Keeps the app process alive as a sticky service shown by a foreground notification, and starts
 * app initialization once company information is known. startKeepAliveService launches it, and on
 * Android 8+ only if notifications are allowed. Each start command rebuilds the notification,
 * calls startForeground, and requests initialization unless the intent came from
 * startKeepAliveService. initService registers a language listener that redraws the notification
 * in the new language, and onDestroy unregisters it under the same lock.
 */
package com.tencent.ioa.main.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import app.bootstrap.AppStartupManager;
import app.bootstrap.MainService;
import app.bootstrap.MainUiService;
import app.cert.SecretKeyStore;
import app.language.LanguageChannelHandler;
import app.language.LanguageManager;
import app.log.LogWrapper;
import app.netutil.MainHandler;
import app.notify.NotificationHelper;
import app.privacy.PrivacyManager;
import app.receiver.SafeService;
import app.vpn.service.LogUtils;

import com.tencent.ioa.main.MainActivity;
import com.tencent.tmf.android.application.ContextHolder;

import errors.ErrorLogger;

import format.LogFormatter;

import text.StringBuilders;

import java.util.Locale;
import java.util.Objects;

import com.tencent.ioa.R;

import app.registry.PluginRegistry;

public class KeepAliveService extends SafeService {
    /**
     * Set true once a start command has called startForeground.
     */
    public static boolean foregroundStarted = false;
    /**
     * Created in initService; onDestroy removes this same instance, so it must not be replaced in
     * between.
     */
    public LanguageManager.LanguageChangeListener configListener;
    /**
     * 初始化 Application
     *
     * @return 是否初始化成功
     */
    public static boolean startKeepAliveIfNeeded() {
        MainUiService notifier = MainUiService.MainUiServiceHolder.instance;
        MainService stateHolder = MainService.MainServiceHolder.instance;
        // While company info is still needed, initialization is skipped and false is returned.
        if (stateHolder.needCompanyInfo()) {
            LogWrapper.info("KeepAliveService", "需要跳转到企业服务器页面，不初始化");
            return false;
        }
        // 投递到 Handler 执行初始化
        MainHandler.handler.post(new Runnable() {
            @Override
            public void run() {
                AppStartupManager.InstanceHolder.instance.initialize();
            }
        });
        return true;
    }

    /**
     * 启动服务，进程拉活，保证自身存活
     */
    public static void startKeepAliveService(String tag) {
        try {
            // Nothing starts until the privacy policy has been accepted.
            if (!PrivacyManager.isPrivacyPolicyAccepted(ContextHolder.b)) return;
            Context context = ContextHolder.b;
            Intent intent = new Intent(context, KeepAliveService.class);
            intent.setPackage(context.getPackageName());
            // Marks starts made here so that handleStartCommand skips startKeepAliveIfNeeded for
            // them; BootCompletedReceiver calls it itself right after.
            intent.putExtra("process_init", true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A foreground service on Android 8+ must post a notification, so without
                // notification permission the service is not started at all. The log line below is
                // still written.
                if (NotificationHelper.areNotificationsEnabled2(context)) {
                    context.startForegroundService(intent);
                } else {
                    LogWrapper.info("KeepAliveService", "android8以上的系统，且无通知权限，不启动 KeepAliveService");
                }
            } else {
                context.startService(intent);
            }
            LogWrapper.info("KeepAliveService", "[" + tag + "] startKeepAliveService");
        } catch (Throwable e) {
            // Any Throwable is only logged at debug level, so callers never see a failure.
            LogWrapper.debug("KeepAliveService", StringBuilders.of("startKeepAliveService catch exception: ").append(e.getMessage()).toString());
        }
    }

    @Override
    public void initService() {
        super.initService();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 创建通知渠道
            Context context = ContextHolder.b;
            // The channel must exist before buildNotification or the fallback can post on it on
            // Android 8+.
            NotificationHelper.createChannel(context, "ngn.core.s",
                    context.getString(R.string.ngn_core_notification_channel),
                    NotificationManager.IMPORTANCE_DEFAULT,
                    false);
        }
        // 初始化监听
        configListener = new LanguageManager.LanguageChangeListener() {
            @Override
            public void onChange() {
                Notification notification = buildNotification();
                if (notification != null) {
                    // Reusing id 10000 replaces the shown notification with one built in the new
                    // language.
                    startForeground(10000, notification);
                }
            }
        };
        LanguageChannelHandler languageHandler = (LanguageChannelHandler) PluginRegistry.PluginRegistryHolder.instance.handlers.get(LanguageChannelHandler.class.getName());
        LanguageManager manager = (LanguageManager) languageHandler.delegate;
        // Locking the shared list and checking contains stops a repeated initService from adding
        // the listener twice.
        synchronized (manager.listeners) {
            if (!manager.listeners.contains(configListener)) {
                manager.listeners.add(configListener);
            }
        }
    }

    /**
     * 通知服务启动命令被执行，无条件返回 START_STICKY。
     *
     * @param intent  intent
     * @param flags   flags
     * @param startId start id
     */
    @Override
    public int handleStartCommand(final Intent intent, int flags, int startId) {
        super.handleStartCommand(intent, flags, startId);
        // sn tags this call's log lines so they can be matched with each other.
        final long sn = System.currentTimeMillis();
        // 每次startService都会执行onStartCommand，此处再次启动前台服务
        Notification notification = buildNotification();
        // A service started with startForegroundService must call startForeground soon. On Android
        // 8+ a bare ongoing notification is therefore used when buildNotification gives null;
        // below 8 the service then runs without one.
        if (notification == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new NotificationCompat.Builder(this, "ngn.core.s")
                    .setSmallIcon(R.drawable.custom_nt_icon_s)
                    .setOngoing(true)
                    .build();
        }
        if (notification != null) {
            foregroundStarted = true;
            startForeground(10000, notification);
        }

        boolean isIoaStart = false;
        // A sticky restart by the system passes a null intent, so isIoaStart stays false and
        // initialization is requested below.
        if (intent != null) {
            try {
                isIoaStart = intent.getBooleanExtra("process_init", false);
            } catch (Exception e) {
                ErrorLogger.logException(e, LogFormatter.build("(sn-", sn, ")service doOnStartCommand. catch exception: "), "KeepAliveService");
            }
        }
        LogUtils.appendLog(new StringBuilder().append("(sn-").append(sn)
                .append(")service doOnStartCommand. (is ioa init ? ").append(isIoaStart), ")", "KeepAliveService");
        if (!isIoaStart) { // 非 ioa 的进程启动
            startKeepAliveIfNeeded();
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * 创建前台通知
     */
    public final Notification buildNotification() {
        // Returns null when there is no context or notifications are disabled, or when the
        // "ngn.core.s" channel is off on Android 8+. onChange then skips startForeground, and
        // handleStartCommand uses a plain notification on Android 8+.
        Context context = ContextHolder.b;
        if (context == null) {
            return null;
        }

        if(!NotificationHelper.areNotificationsEnabled2(context)) {
            return null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!NotificationHelper.isChannelEnabled(context, "ngn.core.s")) {
                return null;
            }
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent across rebuilds. Tapping
        // the notification opens MainActivity as a launcher start in a new task.
        PendingIntent pendingIntent = PendingIntent.getActivity(ContextHolder.b, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        int iconId = R.drawable.custom_nt_icon_s;

        int layoutRes = R.layout.csutom_nt_zh;
        LanguageChannelHandler languageHandler = (LanguageChannelHandler) PluginRegistry.PluginRegistryHolder.instance.handlers.get(LanguageChannelHandler.class.getName());
        // Throws NullPointerException if the language handler has no LanguageManager delegate; the
        // value is not used further.
        Objects.requireNonNull((LanguageManager) languageHandler.delegate);
        SecretKeyStore store = SecretKeyStore.SecretKeyStoreHolder.instance;
        // Type 0 follows the stored system language, 1 forces Chinese, and any other value gives
        // English. For example, type 0 with "ZH" stored gives the Chinese layout, and with ""
        // stored gives English.
        int type = store.storage.getInt("key_language_type", 0);
        Locale currentLanguage;
        if (type == 0) {
            String systemLanguage = store.storage.getString("key_system_language_type", "");
            if (Locale.CHINESE.getLanguage().equalsIgnoreCase(systemLanguage)) {
                currentLanguage = Locale.CHINESE;
            } else {
                currentLanguage = Locale.ENGLISH;
            }
        } else if (type == 1) {
            currentLanguage = Locale.CHINESE;
        } else {
            currentLanguage = Locale.ENGLISH;
        }
        if (currentLanguage.equals(Locale.ENGLISH)) {
            layoutRes = R.layout.csutom_nt_en;
        }
        // Uses the service's own package name, so the service's context must already be attached.
        RemoteViews remoteViews = new RemoteViews(this.getPackageName(), layoutRes);
        return new NotificationCompat.Builder(context, "ngn.core.s")
                .setCustomContentView(remoteViews)
                .setSmallIcon(iconId)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
    }

    @Override
    @Nullable
    public IBinder createBinder(Intent intent) {
        // Binding is not supported; clients can only start the service.
        return null;
    }

    @Override
    public void onDestroy() {
        // 移除监听
        LanguageChannelHandler languageHandler = (LanguageChannelHandler) PluginRegistry.PluginRegistryHolder.instance.handlers.get(LanguageChannelHandler.class.getName());
        LanguageManager manager = (LanguageManager) languageHandler.delegate;
        // Takes the same lock as initService, so removal cannot interleave with the add there.
        synchronized (manager.listeners) {
            manager.listeners.remove(configListener);
        }
        LogWrapper.info("KeepAliveService", "service onDestroy");
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        LogWrapper.info("KeepAliveService", "service onLowMemory");
        super.onLowMemory();
    }
}
