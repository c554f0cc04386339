/*
 * Bridges Flutter key-event replies: one object acts as both the engine's response handler and a
 * message-channel reply, passing its target and the result to a static method.
 */
package flutter.embedding;

import io.flutter.embedding.android.KeyChannelResponder;
import io.flutter.embedding.android.KeyboardManager;
import io.flutter.embedding.engine.systemchannels.KeyEventChannel;
import io.flutter.plugin.common.BasicMessageChannel;

public final class KeyResponseHandler implements KeyEventChannel.EventResponseHandler, BasicMessageChannel.Reply {
   /**
    * Cast to whichever callback type the called method needs; a target of the other type fails
    * with ClassCastException.
    */
   public final Object target;

   public KeyResponseHandler(Object target) {
      this.target = target;
   }

   @Override
   public void onFrameworkResponse(boolean handled) {
      KeyChannelResponder.a((KeyboardManager.Responder.OnKeyEventHandledCallback) target, handled);
   }

   @Override
   public void reply(Object message) {
      KeyEventChannel.a((KeyEventChannel.EventResponseHandler) target, message);
   }
}
