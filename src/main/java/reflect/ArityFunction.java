/*
 * Function type that reports its own parameter count through getArity.
 */
package reflect;

public interface ArityFunction<R> extends nc.a_2<R> {
    int getArity();
}
