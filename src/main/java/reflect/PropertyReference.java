/*
 * Property reference whose computeReflected returns the object itself, so e() throws wc.a_2 unless
 * a subclass overrides computeReflected to return a different object; invoke passes its argument
 * to a on the result of e().
 */
package reflect;

import java.util.Objects;

public abstract class PropertyReference extends PropertyBase implements cd.f {
   public PropertyReference(Object receiver, Class owner, String name, String signature, int flags) {
      super(receiver, owner, name, signature, flags);
   }

   @Override
   public cd.a_2 computeReflected() {
      Objects.requireNonNull(Reflection.factory);
      return this;
   }

   @Override
   public cd.f.a_2 e() {
      cd.a_2 reflected = this.getReflected();
      if (reflected == this) {
         throw new wc.a_2();
      }
      return ((cd.f) reflected).e();
   }

   @Override
   public Object invoke(Object object) {
      return this.e().a(object);
   }
}
