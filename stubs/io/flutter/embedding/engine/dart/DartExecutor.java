// Stand-in for the Flutter engine's io.flutter.embedding.engine.dart.DartExecutor (engine not served):
// the engine's messenger. No Dart runs: the start and tests play the Dart side through
// invokeFromDart (a call reaches the app's handler on that channel, its reply comes back) and
// sentCalls (the calls the app made to Dart, each with the app's callback to answer).
package io.flutter.embedding.engine.dart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    public final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    public final List<SentCall> sentCalls = Collections.synchronizedList(new ArrayList<>());
    public DartEntrypoint entrypoint;

    /**
     * Overwrites any earlier entrypoint and runs nothing; Flutter's executor ignores a second run
     * and logs a warning.
     */
    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        this.entrypoint = entrypoint;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result callback) {
        // Only records the call; this class never invokes callback, so it gets an answer only when
        // a test answers it from sentCalls.
        sentCalls.add(new SentCall(channel, call, callback));
    }

    /**
     * Dart side: sends the call to the handler set on the channel, on this thread. A channel with
     * no handler answers notImplemented, as the engine does.
     */
    public Reply invokeFromDart(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        }
        return reply;
    }

    /**
     * The calls sent so far on one channel, oldest first.
     */
    public List<SentCall> sentOn(String channel) {
        List<SentCall> calls = new ArrayList<>();
        synchronized (sentCalls) {
            for (SentCall sent : sentCalls) {
                if (sent.channel.equals(channel)) {
                    calls.add(sent);
                }
            }
        }
        return calls;
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }
    }

    /**
     * A call that the app sent to Dart; callback (may be null) takes the Dart side's answer.
     */
    public static final class SentCall {
        public final String channel;
        public final MethodCall call;
        public final MethodChannel.Result callback;

        SentCall(String channel, MethodCall call, MethodChannel.Result callback) {
            this.channel = channel;
            this.call = call;
            this.callback = callback;
        }

        @Override
        public String toString() {
            return channel + " " + call;
        }
    }

    /**
     * The app's answer to a call from Dart; filled in when the handler answers, now or later.
     */
    public static final class Reply implements MethodChannel.Result {
        public volatile boolean answered;
        public volatile boolean notImplemented;
        public volatile boolean failed;
        public volatile Object result;
        public volatile String errorCode;
        public volatile String errorMessage;
        public volatile Object errorDetails;

        @Override
        public void success(Object result) {
            this.result = result;
            answered = true;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.errorDetails = errorDetails;
            failed = true;
            answered = true;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
            answered = true;
        }

        @Override
        public String toString() {
            if (!answered) {
                return "(no reply yet)";
            }
            if (notImplemented) {
                return "notImplemented";
            }
            return failed ? "error " + errorCode + ": " + errorMessage : "success " + result;
        }
    }
}
