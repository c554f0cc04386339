package app.util;

import java.io.File;

import reflect.LambdaBase;
import xc.l_2;

public final class IsFileFunction extends LambdaBase implements l_2 {
  public static final IsFileFunction INSTANCE = new IsFileFunction();
  @Override
  public Object invoke(Object it) {
    File file  = (File)it;
    return file.isFile();
  }

  public IsFileFunction() {
    super(1);
  }
}
