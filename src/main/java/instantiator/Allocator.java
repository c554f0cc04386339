/*
 * Base for strategies that create an instance of a class through a reflective method, with a
 * static slot for one current allocator. checkInstantiable rejects interfaces and abstract classes
 * with UnsupportedOperationException.
 */
package instantiator;

import java.lang.reflect.Modifier;

public abstract class Allocator {

	public static Allocator current;

	public abstract <T> T allocate(Class<T> intoClass) throws Exception;

	public static void checkInstantiable(Class clazz) {
		int modifiers = clazz.getModifiers();
		if (Modifier.isInterface(modifiers))
			throw new UnsupportedOperationException("Interface can't be instantiated! Interface name: " + clazz.getName());
		if (Modifier.isAbstract(modifiers))
			throw new UnsupportedOperationException("Abstract class can't be instantiated! Class name: " + clazz.getName());
	}
}
