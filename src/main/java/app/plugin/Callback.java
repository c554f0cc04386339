/*
 * Single-method callback receiving one result; usable as a lambda.
 */
package app.plugin;

public interface Callback<F> {
    void invoke(F result);
}
