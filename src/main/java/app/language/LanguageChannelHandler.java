/*
 * Serves the Flutter language channel. It reports the stored language type, and on a switch it
 * writes the new type and then spreads the change. The integer under key_language_type is the
 * shared state. The switch writes it first, then reapplies the locale to the top activity, sends
 * the configuration to the main Flutter engine and notifies the LanguageManager listeners last.
 */
package app.language;

import androidx.annotation.NonNull;

import com.tencent.tmf.android.application.ContextHolder;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

import app.activity.ActivityStack;
import app.result.ResultMap;
import app.common.LanguageUtils;
import app.log.LogWrapper;
import app.plugin.ActivityPluginHandler;
import app.plugin.ChannelHandler;
import app.cert.SecretKeyStore;
import app.startup.FlutterEngineHolder;

public class LanguageChannelHandler extends ActivityPluginHandler {
    public LanguageChannelHandler() {
        // Each construction creates a fresh LanguageManager and so registers another locale-change
        // receiver; handleMethodCall casts its handler argument back to this type.
        super(new LanguageManager(),"com.tencent.ioa/channel_language");
    }

    @Override
    public void handleMethodCall(@NonNull ChannelHandler handler,
                             @NonNull MethodCall call,
                             @NonNull MethodChannel.Result result) {
        LanguageManager manager = (LanguageManager) handler;
        if("deliver_cur_language".equals(call.method)){
            // Yields 0 when no type has been stored yet.
            int curLangType = SecretKeyStore.SecretKeyStoreHolder.instance.storage.getInt("key_language_type", 0);
            ResultMap.ResultMapBuilder builder = ResultMap.builder();
            builder.put("language",curLangType);
            result.success(builder.map);
        }else if("switch_language".equals(call.method)){
            // Expects a map argument with an integer under language; a missing key fails the
            // unboxing with a NullPointerException before anything is written.
            int newLanguageType = (int)((HashMap<String, Object>)call.arguments).get("language");
            SecretKeyStore settings = SecretKeyStore.SecretKeyStoreHolder.instance;
            int curLangType = settings.storage.getInt("key_language_type", 0);
            LogWrapper.error("Main_LanguageModuleHandler",
                    "update Language changeType = " + newLanguageType + ", currentLangType = " + curLangType);
            // When the type is unchanged, nothing is written or notified, but the call still
            // replies success.
            if (newLanguageType != curLangType) {
                settings.storage.putInt("key_language_type", newLanguageType);
                LanguageUtils.applyLocale(ActivityStack.Holder.INSTANCE.getTopActivity(), ContextHolder.a);
                FlutterEngineHolder.getMainEngine().getLocalizationPlugin()
                        .sendLocalesToFlutter(ContextHolder.b.getResources().getConfiguration());
                manager.notifyLanguageChanged();
            }
            result.success(null);
        }else{
            result.notImplemented();
        }
    }
}
