/*
 * Empty ChannelHandler bound to TokenChannelHandler, which passes an instance of it to its
 * superclass.
 */
package tokenchannel;

import app.plugin.ChannelHandler;

public class TokenChannelContext extends ChannelHandler<TokenChannelHandler> {


}
