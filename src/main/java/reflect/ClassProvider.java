/*
 * Exposes the Java Class behind a class handle through getJClass.
 */
package reflect;

public interface ClassProvider extends cd.c_2 {
   Class<?> getJClass();
}
