/*
 * Single host-lookup callback returning a String, given timeout and interval values.
 */
package bridge;

public interface CustomDnsHelper {
	String lookupHost(String host, long maxTimeout, long interval);
}
