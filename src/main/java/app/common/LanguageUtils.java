/*
 * Handles the app's language and container-page launching. saveSystemLanguage stores the device
 * language, and applyLocale later reads it together with the user's language choice from the same
 * storage to pick Chinese or English. It writes that locale into several resource holders.
 * getLanguage reads the result back from one of them. The start methods wrap a fragment name and
 * two bundles in an intent and choose how to launch it based on the kind of context passed in.
 */
package app.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import app.receiver.LocaleChangeReceiver;

import com.tencent.temm.basemodule.ui.base.ContainerFragmentActivity;
import com.tencent.tmf.android.application.ContextHolder;

import app.cert.SecretKeyStore;

import java.util.Locale;

public class LanguageUtils {
    /**
     * Records the device language code for applyLocale's follow-system mode. If this has not run,
     * that mode reads "" and falls through to English.
     */
    public static void saveSystemLanguage(Context baseContext) {
        String systemLanguageType = baseContext.getResources().getConfiguration().locale.getLanguage();
        SecretKeyStore.SecretKeyStoreHolder.instance.storage.putString("key_system_language_type", systemLanguageType);
    }

    public static void applyLocale(Context appContext, Application application) {
        // key_language_type chooses the locale: 0 follows the saved system language, 1 forces
        // Chinese and any other value forces English. For example, 0 with a saved "zh" gives
        // Chinese, 0 with a saved "fr" gives English, and 2 gives English.
        int languageType = SecretKeyStore.SecretKeyStoreHolder.instance.storage.getInt("key_language_type", 0);
        Locale locale = Locale.CHINESE;
        switch (languageType) {
            case 0:
                String systemLanguageType = SecretKeyStore.SecretKeyStoreHolder.instance.storage.getString("key_system_language_type", "");
                if (Locale.CHINESE.getLanguage().equalsIgnoreCase(systemLanguageType)) {
                    locale = Locale.CHINESE;
                } else {
                    locale = Locale.ENGLISH;
                }
                break;
            case 1:
                locale = Locale.CHINESE;
                break;
            default:
                locale = Locale.ENGLISH;
                break;
        }

        // The same locale is written in turn into the Resources of appContext, application,
        // ContextHolder.a and ContextHolder.b. updateConfiguration changes each one in place.
        Resources resources = appContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, dm);

        resources = application.getResources();
        dm = resources.getDisplayMetrics();
        config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, dm);

        resources = ContextHolder.a.getResources();
        dm = resources.getDisplayMetrics();
        config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, dm);

        resources = ContextHolder.b.getResources();
        dm = resources.getDisplayMetrics();
        config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, dm);
        // createConfigurationContext returns a new context and leaves the existing one unchanged,
        // so ContextHolder.c is swapped for one built from the updated configuration.
        ContextHolder.c = ContextHolder.c.createConfigurationContext(config);
    }

    /**
     * The language code ("zh", "en") that applyLocale last put into the app's resources.
     */
    public static String getLanguage() {
        return ContextHolder.b.getResources().getConfiguration().locale.getLanguage();
    }

    public static class ContainerTarget extends LocaleChangeReceiver {
    }


    /**
     * 打开一个容器页面
     *
     * @param context         上下文
     * @param cls             容器Activity
     * @param fragmentName    容器内Fragment
     * @param fragmentArgment Fragment传参
     * @param jumpParam       Activity传参
     */
    public static void startContainerActivity(Context context,
                                              Class<? extends ContainerFragmentActivity> cls,
                                              String fragmentName,
                                              Bundle fragmentArgment,
                                              Bundle jumpParam) {
        // Passes null flags, so only the launch-context flags chosen below are added.
        startContainerActivityWithFlags(context, cls, fragmentName, fragmentArgment, jumpParam, null);
    }

    /**
     * 打开一个容器页面
     *
     * @param context         上下文
     * @param cls             容器Activity
     * @param fragmentName    容器内Fragment
     * @param fragmentArgment Fragment传参
     * @param jumpParam       Activity传参
     * @param flags           启动配置
     */
    public static void startContainerActivityWithFlags(Context context,
                                                       Class<? extends ContainerFragmentActivity> cls,
                                                       String fragmentName,
                                                       Bundle fragmentArgment,
                                                       Bundle jumpParam,
                                                       int[] flags) {
        Intent intent = new Intent(context, cls);
        // The fragment name and both bundles go into the intent as extras under these three keys.
        intent.putExtra("key_fragment_name", fragmentName);
        intent.putExtra("key_frag_param", fragmentArgment);
        intent.putExtra("key_jump_param", jumpParam);
        // A null or empty array adds nothing; otherwise each flag is added to the intent in turn.
        if (flags != null && flags.length > 0) {
            for (int i = 0; i < flags.length; i++) {
                intent.addFlags(flags[i]);
            }
        }
        try {
            // An Application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is required
            // to start an activity from it.
            if (context instanceof Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }
            // A context that is neither an Application nor an Activity fails this cast. The catch
            // below takes the exception, and nothing is started.
            Activity activity = (Activity) context;
            // A destroyed or finishing activity can't start the page, so it is started from
            // ContextHolder.a with NEW_TASK instead.
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                context.startActivity(intent);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ContextHolder.a.startActivity(intent);
            }
        } catch (Exception e) {
            // Failures are only printed, so the caller gets no sign that the page did not open.
            e.printStackTrace();
        }
    }
}
