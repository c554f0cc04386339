/*
 * Base for plugins that bridge a Flutter method channel to a ChannelHandler delegate. Given a
 * non-empty channel name, the constructor opens a channel on the main engine's Dart executor and
 * registers itself as its handler. Each incoming call then reaches handleMethodCall along with the
 * delegate. Activity lifecycle and result callbacks are forwarded to the delegate when one is set,
 * and other plugins are found by class name through the attached ActivityHolder.
 */
package app.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import flutter.channel.ChannelSender;
import app.startup.FlutterEngineHolder;
import app.registry.ActivityHolder;

public abstract class PluginHandler<H extends ChannelHandler> implements MethodChannel.MethodCallHandler, PluginLocator {
    public ChannelSender methodChannel;
    public H delegate;
    /**
     * Null until attachBinding runs, and getPlugin relies on it.
     */
    public ActivityHolder pluginBinding;

    public PluginHandler(H delegate, String channel) {
        this.delegate = delegate;

        // With a null or empty name, methodChannel stays null and this handler receives no method
        // calls.
        if (!TextUtils.isEmpty(channel)) {
            this.methodChannel = new ChannelSender(FlutterEngineHolder.getMainEngine().getDartExecutor(), channel);
            this.methodChannel.channel.setMethodCallHandler(this);
        }
    }

    @Override public <T extends PluginHandler> T getPlugin(Class<T> cls) {
        // Before any binding is attached, every lookup returns null.
        if (pluginBinding == null) return null;
        // Keys are fully qualified class names. Because the cast is unchecked, an entry of the
        // wrong type surfaces as ClassCastException where the caller uses it.
        T plugin = (T) pluginBinding.plugins.get(cls.getName());
        return plugin == null ? null : plugin;
    }

    /**
     * Stores the binding, then points the delegate's plugin back to this. A null delegate
     * skips the second step.
     */
    public void attachBinding(ActivityHolder pluginBinding) {
        this.pluginBinding = pluginBinding;
        
        H handler = delegate;
        if (handler == null) return;
        handler.plugin = this;
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (delegate != null) delegate.onActivityResult(requestCode, resultCode, data);
    }

    public boolean onBackPressed() {
        return delegate != null && delegate.onBackPressed();
    }

    public void onCreate(@Nullable Bundle state) {
        if (delegate != null) {
            delegate.onCreate(state);
        }
    }
    
    public void onStart() {
        if (delegate != null) {
            delegate.onStart();
        }
    }

    public void onResume() {
        if (delegate != null) {
            delegate.onResume();
        }
    }

    public void onPause() {
        if (delegate != null) {
            delegate.onPause();
        }
    }

    public void onStop() {
        if (delegate != null) {
            delegate.onStop();
        }
    }

    public void onDestroy() {
        if (delegate != null) {
            delegate.onDestroy();
        }
    }

    /**
     * The default ignores the call and leaves result unanswered; subclasses override it to reply.
     */
    public void handleMethodCall(@NonNull H handler, @NonNull MethodCall call, @NonNull MethodChannel.Result result) {}

    @Override public final void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // delegate is read at call time, so a delegate assigned later is the one that receives
        // calls.
        handleMethodCall(delegate, call, result);
    }
}
