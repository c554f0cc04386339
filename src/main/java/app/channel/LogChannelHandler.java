/*
 * Receives log calls from the Dart side over a method channel. It takes the level from the method
 * name and the tag and message from the arguments, writes through LogWrapper, and always completes
 * the call with a null success.
 */
package app.channel;

import androidx.annotation.NonNull;

import java.util.Map;

import app.log.LogWrapper;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * com.tencent.ioa/channel_log: the Dart side's log lines go to the app log. The method names the
 * level (one starting with "e" error, "w" warning, "d" debug, else info); the arguments are
 * {tag, msg} or the message text alone.
 */
public class LogChannelHandler implements MethodChannel.MethodCallHandler {

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String tag = "Flutter";
        String msg;
        if (call.arguments instanceof Map) {
            Map<?, ?> args = (Map<?, ?>) call.arguments;
            // A given tag is prefixed, so tag "net" logs as "Flutter_net"; without a tag the plain
            // "Flutter" is used.
            if (args.get("tag") != null) {
                tag = "Flutter_" + args.get("tag");
            }
            // "msg" wins over "message"; when both are missing String.valueOf logs the text
            // "null".
            msg = String.valueOf(args.containsKey("msg") ? args.get("msg") : args.get("message"));
        } else {
            msg = String.valueOf(call.arguments);
        }
        // Lowercased so "Error" and "e" both log as errors; a null method name falls through to
        // info.
        String level = call.method == null ? "" : call.method.toLowerCase();
        if (level.startsWith("e")) {
            LogWrapper.error(tag, msg);
        } else if (level.startsWith("w")) {
            LogWrapper.warn(tag, msg);
        } else if (level.startsWith("d")) {
            LogWrapper.debug(tag, msg);
        } else {
            LogWrapper.info(tag, msg);
        }
        // Answered on every path, so the Dart caller's future always completes.
        result.success(null);
    }
}
