/*
 * Single handler for Flutter method, event and message channels. Method calls are answered with
 * notImplemented. Listen, cancel and incoming messages each post an empty Runnable to a thread
 * pool, tagged with a task name and 0. The three ArraySet fields hold channels of each kind, but
 * nothing in this class adds to them or reads them.
 */
package app.flutter2;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;

import com.tencent.temm.service.api.IThreadPool;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class FlutterChannelHandler implements MethodChannel.MethodCallHandler, EventChannel.StreamHandler, BasicMessageChannel.MessageHandler {
    public ArraySet<MethodChannel> methodChannels = new ArraySet<>();
    public ArraySet<EventChannel> eventChannels = new ArraySet<>();
    public ArraySet<BasicMessageChannel> messageChannels = new ArraySet<>();
    /**
     * The pool is fetched from ServiceManager once, when the handler is constructed, and all three
     * callback paths share it.
     */
    public IThreadPool threadPool = ServiceManager.with(ContextHolder.b).getService(IThreadPool.class);

    @Override
    public void onCancel(Object arguments) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
            }
        }, "flutter-event-channel-call", 0);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
            }
        }, "flutter-event-channel-call", 0);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // An empty or null method name and any other name both end in notImplemented, so Dart
        // callers always get that answer.
        if (TextUtils.isEmpty(call.method)) {
            result.notImplemented();
            return;
        }
        result.notImplemented();
    }

    @Override
    public void onMessage(@Nullable Object message, @NonNull BasicMessageChannel.Reply reply) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
            }
        }, "flutter-message-channel-call", 0);
    }
}
