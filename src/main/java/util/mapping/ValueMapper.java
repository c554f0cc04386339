/*
 * Value source that is also a Unit from T to V, exposing a same-shaped adapter.
 */
package util.mapping;

import function.Unit;

public interface ValueMapper<T,V> extends ValueSource<V>, Unit<T,V> {
    public MapperAdapter<T,V> getAdapter();
    interface MapperAdapter<T,V> extends PropertyReader, Unit<T, V>{
    }
}
