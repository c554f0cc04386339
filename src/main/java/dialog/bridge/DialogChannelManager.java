/*
 * Builds the single native end of the dialog channel on the Flutter engine cached as "showDialog".
 * It keeps dialogs and their cancel and confirm callbacks in three maps keyed by dialog id. The
 * constructor hands a DialogCallHandler this same object, so Flutter's calls read the maps that
 * callers fill.
 */
package dialog.bridge;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

import com.tencent.ioa.main.flutter.dialog.NewEngineDialog;

import dialog.DialogApi;

import flutter.channel.ChannelSender;

import java.util.HashMap;

/**
 * 用于管理Flutter的弹框显示
 */
public class DialogChannelManager {

    public final ChannelSender channel;

    public final HashMap<String, NewEngineDialog> dialogs = new HashMap<>();
    public final HashMap<String, DialogApi.ButtonCallback> cancelCallbacks = new HashMap<>();
    public final HashMap<String, DialogApi.ShowCallback> confirmCallbacks = new HashMap<>();

    private DialogChannelManager() {
        // 共享引擎
        FlutterEngineCache.getInstance().get("showDialog");
        DartExecutor executor = FlutterEngineCache.getInstance().get("showDialog").getDartExecutor();
        // 创建通道
        channel = new ChannelSender(executor, "com.tencent.ioa/channel_dialog");
        // 创建通道回调
        DialogCallHandler handler = new DialogCallHandler(this);
        channel.channel.setMethodCallHandler(handler);
    }

    public interface ManagerHolder {
        /**
         * Class initialization runs the private constructor once, on the first read of this field;
         * the engine must already be cached by then, because a missing entry makes getDartExecutor
         * throw.
         */
        DialogChannelManager instance = new DialogChannelManager();
    }
}
