/*
 * Typed channel handler for PrivacyChannelPlugin; it adds nothing to ChannelHandler.
 */
package privacy.channel;

import app.plugin.ChannelHandler;

public class PrivacyChannelHandler extends ChannelHandler<PrivacyChannelPlugin> {
}
