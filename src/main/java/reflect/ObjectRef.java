/*
 * Mutable, serializable box around one element; toString prints the element, or null when it is
 * unset.
 */
package reflect;

import java.io.Serializable;

public final class ObjectRef<T> implements Serializable {
   public T element;

   @Override
   public String toString() {
      return String.valueOf(this.element);
   }
}
