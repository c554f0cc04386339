/*
 * Fallback allocator whose allocate always throws UnsupportedOperationException naming the class.
 */
package instantiator;

public class UnsupportedAllocator extends Allocator {

	@Override
	public <T> T allocate(Class<T> clazz) {
		throw new UnsupportedOperationException("Cannot allocate " + clazz);
	}

}
