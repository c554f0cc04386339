/*
 * Receiverless property reference; owner must be a ClassProvider, since its Java class is read
 * through a cast.
 */
package reflect;

public class PropertyReferenceImpl extends PropertyReference {
   public PropertyReferenceImpl(cd.c_2 owner, String name, String signature) {
      super(CallableReference.NoReceiver.INSTANCE, ((ClassProvider) owner).getJClass(), name, signature, 0);
   }
}
