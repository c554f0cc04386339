package app.risk;

import util.PropertyReader;

public class ObjectDeque {
	public Object elements;
	public int head;
	public int tail;

	/**
	 * Any mode other than 1 leaves elements null.
	 */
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
		// Capacity always doubles, for example 16 to 32.
		int newCapacity = oldCapacity << 1;

		Object[] a = new Object[newCapacity];
		PropertyReader.copyRange(oldElements, a, 0, head, 0, 10);
		PropertyReader.copyRange(oldElements, a, oldElements.length - head, 0, head, 4);
		elements = a;
		head = 0;
		// The old slots are treated as all filled. For example, growing from 16 leaves head 0 and
		// tail 16.
		tail = oldCapacity;
	}
}
