/*
 * Wraps one Flutter MethodChannel and posts every call onto the main thread through MainHandler,
 * so callers may invoke from any thread; both methods return before the call is sent.
 */
package flutter.channel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.netutil.MainHandler;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/**
 * Channel发送者
 */
public class ChannelSender {
    public final MethodChannel channel;

    public ChannelSender(@NonNull BinaryMessenger messenger, @NonNull String channelName) {
        // The channel name must match the one the Dart side listens on.
        channel = new MethodChannel(messenger, channelName);
    }

    /**
     * Fire-and-forget: no result callback is passed, so any reply from the Dart side is dropped.
     */
    public void invokeOnMain(@NonNull String method, @Nullable Object arguments) {
        //切换到主线程
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                channel.invokeMethod(method, arguments);
            }
        });
    }

    /**
     * 通过Channel调用方法，执行结果通过MethodChannel.Result返回
     *
     * @param method    方法名
     * @param arguments 方法参数
     * @param result    接收执行结果的回调
     */
    public void invokeOnMainWithResult(@NonNull String method, @Nullable Object arguments, @Nullable MethodChannel.Result result) {
        //切换到主线程
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                channel.invokeMethod(method, arguments, result);
            }
        });
    }
}
