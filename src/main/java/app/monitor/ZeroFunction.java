package app.monitor;

import reflect.LambdaBase;
import xc.a_2;

public final class ZeroFunction extends LambdaBase implements a_2 {
  public static final ZeroFunction INSTANCE = new ZeroFunction();
  @Override
  public Object invoke() {
    return 0;
  }

  public ZeroFunction() {
    // Arity 0 matches the argument-free invoke.
    super(0);
  }
}
