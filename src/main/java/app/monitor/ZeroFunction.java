/*
 * Kotlin zero-argument function, shared through INSTANCE, that always returns a boxed Integer 0.
 */
package app.monitor;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ZeroFunction extends Lambda implements Function0 {
  public static final ZeroFunction INSTANCE = new ZeroFunction();
  @Override
  public Object invoke() {
    return 0;
  }

  public ZeroFunction() {
    // Zero is the arity passed to Lambda, matching Function0.
    super(0);
  }
}
