/*
 * Base for serializable references to a named callable, holding receiver, owner class, name,
 * signature and a top-level flag. getReflected calls the subclass's computeReflected once and
 * caches the result in a transient field, so after deserialization it is computed again on first
 * use. getOwnerClass returns a plain ClassReference for top-level declarations and goes through
 * Reflection otherwise.
 */
package reflect;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Objects;

public abstract class CallableReference implements cd.a_2, Serializable {
   public final Object receiver;
   public transient cd.a_2 reflected;
   public final Class ownerClass;
   public final String name;
   public final String signature;
   public final boolean isTopLevel;

   /**
    * The no-argument form leaves owner, name and signature null, so getOwnerClass returns null.
    */
   public CallableReference() {
      this.receiver = NoReceiver.INSTANCE;
      this.ownerClass = null;
      this.name = null;
      this.signature = null;
      this.isTopLevel = false;
   }

   public CallableReference(Object receiver, Class ownerClass, String name, String signature, boolean isTopLevel) {
      this.receiver = receiver;
      this.ownerClass = ownerClass;
      this.name = name;
      this.signature = signature;
      this.isTopLevel = isTopLevel;
   }

   public abstract cd.a_2 computeReflected();

   public cd.a_2 getReflected() {
      cd.a_2 reflected = this.reflected;
      if (reflected == null) {
         this.reflected = reflected = this.computeReflected();
      }

      return reflected;
   }

   public cd.c_2 getOwnerClass() {
      if (this.ownerClass == null) {
         return null;
      } else if (this.isTopLevel) {
         Objects.requireNonNull(Reflection.factory);
         return new ClassReference(this.ownerClass, "");
      } else {
         return Reflection.getOrCreateKotlinClass(this.ownerClass);
      }
   }

   public static class NoReceiver implements Serializable {
      public static final CallableReference.NoReceiver INSTANCE = new CallableReference.NoReceiver();

      /**
       * Replaces every deserialized copy with INSTANCE, so receiver checks by identity keep
       * working across serialization.
       */
      private Object readResolve() throws ObjectStreamException {
         return INSTANCE;
      }
   }
}
