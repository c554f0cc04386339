/*
 * Allocates by invoking the stored method on its receiver with only the target class, after the
 * instantiability check. Reflection errors propagate to the caller.
 */
package instantiator;

import java.lang.reflect.Method;

public class MethodAllocator extends Allocator {

	public final Method method;
	public final Object receiver;

	public MethodAllocator(Method method, Object receiver) {
		this.method = method;
		this.receiver = receiver;
	}

	@Override
	public <T> T allocate(Class<T> clazz) throws Exception {
		checkInstantiable(clazz);
		Object allocate = method.invoke(receiver, clazz);
		return (T) allocate;
	}
}
