/*
 * A route module with no behaviour of its own: it hands PluginHandler a new ChannelHandler and
 * null, so only the base class's handling applies.
 */
package featureplugin;

import app.plugin.ChannelHandler;
import app.plugin.PluginHandler;

/**
 * A module of the route list (RouteChannel.getRouteClasses) that BaseFlutterActivity creates by
 * its no-arg constructor. It opens no channel of its own; it takes the page's lifecycle through
 * its delegate like every module.
 */
public class FeaturePlugin extends PluginHandler<ChannelHandler> {
    public FeaturePlugin() {
        // The no-arg constructor must stay, since the module is created through it.
        super(new ChannelHandler(), null);
    }
}
