/*
 * Base for property references: bit 0 of flags sets isTopLevel, and equality and hashing go by
 * owner class, name and signature.
 */
package reflect;

public abstract class PropertyBase extends CallableReference implements cd.g {
   public PropertyBase() {
   }

   public PropertyBase(Object receiver, Class owner, String name, String signature, int flags) {
      super(receiver, owner, name, signature, (flags & 1) == 1);
   }

   @Override
   public boolean equals(Object other) {
      if (other == this) {
         return true;
      } else if (other instanceof PropertyBase) {
         PropertyBase property = (PropertyBase) other;
         // Properties are equal when owner class, name and signature match and the receivers agree
         // under ka.d_2.d.
         return !this.getOwnerClass().equals(property.getOwnerClass())
            ? false
            : (
               !this.name.equals(property.name)
                  ? false
                  : (
                     !this.signature.equals(property.signature)
                        ? false
                        : ka.d_2.d(this.receiver, property.receiver)
                  )
            );
      } else if (other instanceof cd.g) {
         // For any other cd.g, equality is delegated to that object, compared with this
         // reference's reflected form.
         return other.equals(this.getReflected());
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      // Receiver is left out of the hash, which stays consistent with equals because equals only
      // adds a condition; with owner hash h, name hash n and signature hash s the result is
      // (h*31+n)*31+s.
      int result = this.getOwnerClass().hashCode() * 31;
      result += this.name.hashCode();
      result *= 31;
      return result + this.signature.hashCode();
   }

   @Override
   public String toString() {
      cd.a_2 reflected = this.getReflected();
      // When the reflected form is this object itself, a fixed text is used, since calling its
      // toString would recurse.
      return reflected != this ? reflected.toString() : "property " + this.name + " (Kotlin reflection is not available)";
   }
}
