/*
 * Allocates by invoking a static method with the target class and a fixed int, after the
 * instantiability check, then casts unchecked.
 */
package instantiator;

import java.lang.reflect.Method;

public class IntMethodAllocator extends Allocator {

	public final Method method;
	public final int value;

	public IntMethodAllocator(Method method, int value) {
		this.method = method;
		this.value = value;
	}

	@Override
	public <T> T allocate(Class<T> clazz) throws Exception {
		checkInstantiable(clazz);
		return (T) method.invoke(null, clazz, value);
	}
}
