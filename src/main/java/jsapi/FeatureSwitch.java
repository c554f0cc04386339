/*
 * A singleton map from JS API name to native handler; callers register and remove handlers by
 * editing the map directly.
 */
package jsapi;

import com.tencent.uem.h5container.api.IH5ContainerService;

import java.util.HashMap;

/**
 * The handlers that app modules register for the container's login JS APIs, by API name; an API
 * is offered to pages only while its handler is registered.
 */
public class FeatureSwitch {

    private static final FeatureSwitch INSTANCE = new FeatureSwitch();

    public HashMap<String, IH5ContainerService.ActionCallback> callbacks = new HashMap<>();

    public static FeatureSwitch getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled(String jsApiName) {
        // A name mapped to a null handler counts as not enabled, the same as an absent name.
        return callbacks != null && callbacks.get(jsApiName) != null;
    }
}
