/*
 * PluginHandler variant that points its delegate back to itself as soon as it is built. When
 * looking up another plugin, it falls back to a process-wide registry if the activity binding has
 * none. Its lifecycle, back-press and activity-result methods are final and forward to the
 * delegate only when one is set. onBackPressed returns false without a delegate.
 */
package app.plugin;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.registry.ActivityHolder;
import app.registry.PluginRegistry;

public class ActivityPluginHandler<T extends ChannelHandler> extends PluginHandler<T> {
    public ActivityPluginHandler(T delegate, String channel) {
        super(delegate, channel);
        // The back link is set here as well as in attachBinding, so the delegate can reach this
        // handler before any binding exists.
        delegate.plugin = this;
    }

    @Override public<M extends PluginHandler> M getPlugin(Class<M> cls) {
        // The binding's map is searched first. The registry map, also keyed by class name, is
        // consulted only when that gives null, which includes the case where no binding is
        // attached yet.
        M plugin = super.getPlugin(cls);
        if (plugin != null) return plugin;
        return (M) PluginRegistry.PluginRegistryHolder.INSTANCE.plugins.get(cls.getName());
    }

    @Override
    public final void attachBinding(ActivityHolder pluginBinding) {
        // Same steps as the base method, made final so subclasses cannot change them.
        this.pluginBinding = pluginBinding;
        ChannelHandler handler = delegate;
        if (handler != null) {
            handler.plugin = this;
        }
    }

    @Override public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (delegate != null) delegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override public final boolean onBackPressed() {
        return delegate != null && delegate.onBackPressed();
    }

    /**
     * Each forwarding method does nothing while delegate is null.
     */
    @Override public final void onCreate(@Nullable Bundle state) {
        if (delegate != null) {
            delegate.onCreate(state);
        }
    }
    
    @Override public final void onStart() {
        if (delegate != null) {
            delegate.onStart();
        }
    }

    @Override public final void onResume() {
        if (delegate != null) {
            delegate.onResume();
        }
    }

    @Override public final void onPause() {
        if (delegate != null) {
            delegate.onPause();
        }
    }

    @Override public final void onStop() {
        if (delegate != null) {
            delegate.onStop();
        }
    }
    
    @Override public final void onDestroy() {
        if (delegate != null) {
            delegate.onDestroy();
        }
    }
}
