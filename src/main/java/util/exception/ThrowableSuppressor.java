/*
 * Attaches a suppressed exception through Throwable.addSuppressed found by reflection, and does
 * nothing when that method is absent. The lookup runs only once, in the holder's static
 * initializer, on first use.
 */
package util.exception;

import java.lang.reflect.Method;
import java.util.Objects;

import zc.c_2;

public class ThrowableSuppressor {

   public void addSuppressed(Throwable throwable, Throwable suppressed) {
      try {
         Method addSuppressedMethod = ThrowableSuppressor.AddSuppressedHolder.addSuppressedMethod;
         // A null method means the runtime has no addSuppressed, so the call is silently skipped.
         if (addSuppressedMethod != null) {
            addSuppressedMethod.invoke(throwable, suppressed);
         }
      } catch (Throwable thrown) {
         // Failures, including the InvocationTargetException that wraps an exception thrown inside
         // addSuppressed, are rethrown without a checked-exception declaration.
         throw sneakyThrow(thrown);
      }
   }

   public c_2 createAdapter() {
      return new zc.b_2();
   }

   // Rethrows any throwable, checked or not, without wrapping it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   public static final class AddSuppressedHolder {
      public static final Method addSuppressedMethod;

      static {
         Method[] methods = Throwable.class.getMethods();
         Method found = null;
         for (Method method : methods) {
            if (Objects.equals(method.getName(), "addSuppressed")) {
               Class[] parameterTypes = method.getParameterTypes();
               Object parameterType = null;
               // Any other parameter count leaves this null, so only the one-argument Throwable
               // overload can match.
               if (parameterTypes.length == 1) {
                  parameterType = parameterTypes[0];
               }
               if (Objects.equals(parameterType, Throwable.class)) {
                  found = method;
                  break;
               }
            }
         }
         addSuppressedMethod = found;

         // getSuppressed is looked up, but the result is not kept
         for (Method method : methods) {
            if (Objects.equals(method.getName(), "getSuppressed")) {
               break;
            }
         }
      }
   }
}
