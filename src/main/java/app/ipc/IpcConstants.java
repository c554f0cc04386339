/*
 * Holds DEFAULT_VALUE, which the static initializer sets to 0.
 */
package app.ipc;

public class IpcConstants {
	public static final int DEFAULT_VALUE;

	static {
		DEFAULT_VALUE = 0;
		IpcConstants.class.getClassLoader();
	}

}
