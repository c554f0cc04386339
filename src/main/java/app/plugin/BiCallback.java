/*
 * Single-method callback receiving two values; usable as a lambda.
 */
package app.plugin;

public interface BiCallback<F, S> {
    void invoke(F first, S second);
}
