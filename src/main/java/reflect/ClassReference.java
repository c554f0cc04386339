/*
 * Wraps a Java Class as a ClassProvider; equality and hash code come only from the wrapped class.
 * moduleName is passed to ka.d_2.h but never stored.
 */
package reflect;

public final class ClassReference implements ClassProvider {
   public final Class<?> jClass;

   public ClassReference(Class<?> jClass, String moduleName) {
      ka.d_2.h(jClass, "jClass");
      ka.d_2.h(moduleName, "moduleName");
      this.jClass = jClass;
   }

   @Override
   public Class<?> getJClass() {
      return this.jClass;
   }

   @Override
   public boolean equals(Object other) {
      return other instanceof ClassReference && ka.d_2.d(this.jClass, ((ClassReference) other).jClass);
   }

   @Override
   public int hashCode() {
      return this.jClass.hashCode();
   }

   @Override
   public String toString() {
      // The text says that full reflection is unavailable for this reference.
      return this.jClass.toString() + " (Kotlin reflection is not available)";
   }
}
