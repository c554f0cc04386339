/*
 * A generic single-method interface, so a lambda or method reference can implement it.
 */
package app.util2;

/**
 * Supplies an object each time it is asked.
 */
public interface ObjectSupplier<T> {
    T get();
}
