/*
 * Generic over three types but declares no methods, so nothing can be invoked.
 */
package app.plugin;

public interface TriCallback<F, S, T> {
}
