/*
 * Kotlin one-argument predicate, shared through INSTANCE, that casts its argument to File and
 * returns a boxed isFile() result. Passing anything other than a File throws ClassCastException.
 */
package app.util;

import java.io.File;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class IsFileFunction extends Lambda implements Function1 {
  public static final IsFileFunction INSTANCE = new IsFileFunction();
  @Override
  public Object invoke(Object it) {
    File file  = (File)it;
    return file.isFile();
  }

  public IsFileFunction() {
    // One is the arity, matching Function1.
    super(1);
  }
}
