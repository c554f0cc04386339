/*
 * Holds the listeners that are told when the app language changes, plus a receiver for the system
 * locale broadcast. Both paths end in notifyLanguageChanged. The channel handler calls it after a
 * switch. The receiver calls it 100 ms after forwarding the new configuration to the Flutter
 * engine.
 */
package app.language;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.tmf.android.application.ContextHolder;

import java.util.ArrayList;
import java.util.List;

import app.registry.PluginRegistry;
import app.plugin.ChannelHandler;
import app.plugin.PluginHandler;
import app.startup.FlutterEngineHolder;
import app.util2.AppUtil;

public class LanguageManager extends ChannelHandler<LanguageChannelHandler> {

    public interface LanguageChangeListener{
         void onChange();
    }

    /**
     * Guarded by its own monitor in notifyLanguageChanged; code that adds or removes listeners
     * should lock the same list.
     */
    public final List<LanguageChangeListener> listeners;

    public LanguageManager() {
        listeners = new ArrayList<>();
        LocaleChangeReceiver localeChangeReceiver = new LocaleChangeReceiver();
        IntentFilter localeChangeFilter = new IntentFilter();
        localeChangeFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        ContextHolder.b.registerReceiver(localeChangeReceiver, localeChangeFilter);
    }

    public static class LocaleChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
                FlutterEngineHolder.getMainEngine().getLocalizationPlugin()
                        .sendLocalesToFlutter(ContextHolder.b.getResources().getConfiguration());
                /* 延迟通知监听者语言已变化 */
                AppUtil.runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Finds the channel handler by class name in the registry and casts its
                        // delegate, so a LanguageChannelHandler must be registered by the time
                        // this runs.
                        PluginHandler handlerById = (PluginHandler) PluginRegistry.Holder.INSTANCE.handlers.get(LanguageChannelHandler.class.getName());
                        LanguageManager languageManager = (LanguageManager) ((LanguageChannelHandler) handlerById).delegate;
                        languageManager.notifyLanguageChanged();
                    }
                },100);

            }
        }
    }

    public final void notifyLanguageChanged(){
        // Listeners run while the lock is held and the list is being iterated, so onChange must
        // not add to or remove from this list.
        synchronized (listeners){
            for (LanguageChangeListener listener : listeners){
                listener.onChange();
            }
        }
    }
}
