/*
 * Holds the shared factory and an empty cd.b_2 array. The static block instantiates
 * kotlin.reflect.jvm.internal.ReflectionFactoryImpl by name and falls back to a new yc.o when that
 * class is missing, is not a yc.o, or cannot be instantiated.
 */
package reflect;

import java.util.Objects;

public class Reflection {
   public static final yc.o factory;
   public static final cd.b_2[] EMPTY_ARRAY;

   static {
      yc.o kotlinFactory = null;
      try {
         kotlinFactory = (yc.o) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
      } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
         // Fall back to the default factory below.
      }
      factory = kotlinFactory == null ? new yc.o() : kotlinFactory;
      EMPTY_ARRAY = new cd.b_2[0];
   }

   /**
    * Builds a new yc.d_2 for javaClass on every call; factory is only null-checked.
    */
   public static cd.b_2 getOrCreateKotlinClass(Class javaClass) {
      Objects.requireNonNull(factory);
      return new yc.d_2(javaClass);
   }
}
