/*
 * Single callback that reports an error as a long code and message.
 */
package bridge;

public interface NgnErrorCallback {
	void onNgnError(long code, String error);
}
