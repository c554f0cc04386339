/*
 * Marker interface extending ValueReader for V; it adds no members.
 */
package util.mapping;

public interface ValueSource<V> extends ValueReader<V> {
}
