/*
 * A checked IOException subtype that carries only a caller-supplied message.
 */
package app.error;

import java.io.IOException;

public final class MessageIoException extends IOException {
  private static final long serialVersionUID = 1L;

  public MessageIoException(String message) {
    super(message);
  }
}
