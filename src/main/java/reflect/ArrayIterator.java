/*
 * Read-only iterator over an array, advancing index from 0 up to the array's length.
 */
package reflect;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ArrayIterator<T> implements Iterator<T> {
   public final T[] array;
   public int index;

   public ArrayIterator(T[] array) {
      this.array = array;
   }

   @Override
   public boolean hasNext() {
      return this.index < this.array.length;
   }

   @Override
   public T next() {
      // A call past the end rolls index back so it stays at the length, and the failure is
      // reported as NoSuchElementException, as Iterator requires.
      try {
         return this.array[this.index++];
      } catch (ArrayIndexOutOfBoundsException e) {
         this.index--;
         throw new NoSuchElementException(e.getMessage());
      }
   }

   @Override
   public void remove() {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
   }
}
