/*
 * Backs casts to function types of a given arity. The arity comes from ArityFunction.getArity when
 * the object implements it, otherwise from the first xc interface in a fixed list that the object
 * implements. A mismatch raises a ClassCastException whose message names the matching
 * kotlin.jvm.functions type.
 */
package reflect;

import xc.q_2;
import xc.r;
import xc.s;
import xc.t;
import xc.u_2;
import xc.v;
import xc.w_2;

/**
 * Returns the object unchanged if it is null or a function of exactly the requested arity.
 * Otherwise throws ClassCastException.
 */
public class FunctionCastChecker {
   public static Object checkFunctionCast(Object object, int arity) {
      boolean isFunctionOfArity = false;
      // Only nc.a_2 instances of the arity pass, and null, which any cast lets through.
      if (object instanceof nc.a_2) {
         int functionArity;
         // ArityFunction is tested first, so its reported arity wins even when the object also
         // implements one of the fixed-arity interfaces below.
         if (object instanceof ArityFunction) {
            functionArity = ((ArityFunction) object).getArity();
         } else if (object instanceof xc.a_2) {
            functionArity = 0;
         } else if (object instanceof xc.l_2) {
            functionArity = 1;
         } else if (object instanceof xc.p) {
            functionArity = 2;
         } else if (object instanceof q_2) {
            functionArity = 3;
         } else if (object instanceof r) {
            functionArity = 4;
         } else if (object instanceof s) {
            functionArity = 5;
         } else if (object instanceof t) {
            functionArity = 6;
         } else if (object instanceof u_2) {
            functionArity = 7;
         } else if (object instanceof v) {
            functionArity = 8;
         } else if (object instanceof w_2) {
            functionArity = 9;
         } else if (object instanceof xc.b_2) {
            functionArity = 10;
         } else if (object instanceof xc.c_2) {
            functionArity = 11;
         } else if (object instanceof xc.d_2) {
            functionArity = 12;
         } else if (object instanceof xc.e_2) {
            functionArity = 13;
         } else if (object instanceof xc.f) {
            functionArity = 14;
         } else if (object instanceof xc.g) {
            functionArity = 15;
         } else if (object instanceof xc.h_2) {
            functionArity = 16;
         } else if (object instanceof xc.i) {
            functionArity = 17;
         } else if (object instanceof xc.j) {
            functionArity = 18;
         } else if (object instanceof xc.k) {
            functionArity = 19;
         } else if (object instanceof xc.m) {
            functionArity = 20;
         } else if (object instanceof xc.n_2) {
            functionArity = 21;
         } else if (object instanceof xc.o) {
            functionArity = 22;
         } else {
            // -1 marks an nc.a_2 that implements none of the listed interfaces.
            functionArity = -1;
         }

         if (functionArity == arity) {
            isFunctionOfArity = true;
         }
      }

      if (isFunctionOfArity || object == null) {
         return object;
      } else {
         // e.g. checkFunctionCast(x, 2) with a mismatched x reports "<class of x> cannot be cast
         // to kotlin.jvm.functions.Function2".
         String functionClassName = "kotlin.jvm.functions.Function" + arity;
         String message = object.getClass().getName() + " cannot be cast to " + functionClassName;
         ClassCastException e = new ClassCastException(message);
         // ka.d_2.p receives the exception and this class's name before the throw.
         ka.d_2.p(e, FunctionCastChecker.class.getName());
         throw e;
      }
   }
}
