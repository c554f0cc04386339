/*
 * Allocates through a static method called with the target class and Object.class, after the
 * instantiability check.
 */
package instantiator;

import java.lang.reflect.Method;

public class ObjectMethodAllocator extends Allocator {

	public final Method method;

	public ObjectMethodAllocator(Method method) {
		this.method = method;
	}

	@Override
	public <T> T allocate(Class<T> clazz) throws Exception {
		checkInstantiable(clazz);
		return (T) method.invoke(null, clazz, Object.class);
	}
}
