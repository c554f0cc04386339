/*
 * A circular object array with head and tail indexes. Only mode 1 allocates the 16-slot array;
 * other modes leave elements null.
 */
package app.risk;


public class ObjectDeque {
	public Object elements;
	public int head;
	public int tail;
	public int code;
	public int subCode;

	public ObjectDeque(int mode) {
		if (mode != 1) {
			return;
		}
		elements = new Object[16];
	}

	// Doubles the capacity and moves the elements so that head starts at 0
	public void grow() {
		Object[] oldElements = (Object[]) elements;
		int oldCapacity = oldElements.length;
		// Tail is set to the old capacity, so this assumes every slot was full. For example,
		// capacity 16 with head 5 moves slots 5..15 to 0..10 and slots 0..4 to 11..15, leaving a
		// capacity of 32 and tail 16.
		int newCapacity = oldCapacity << 1;

		Object[] a = new Object[newCapacity];
		System.arraycopy(oldElements, head, a, 0, oldCapacity - head);
		System.arraycopy(oldElements, 0, a, oldCapacity - head, head);
		elements = a;
		head = 0;
		tail = oldCapacity;
	}
}
